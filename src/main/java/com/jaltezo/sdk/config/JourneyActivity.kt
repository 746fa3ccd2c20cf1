package com.jaltezo.sdk.config

import android.graphics.drawable.Drawable
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.jaltezo.common.WhiteLabel
import com.jaltezo.common.data.models.JalteZoSDKClientSDKType
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.models.JourneyCancelledInfo
import com.jaltezo.sdk.data.models.JourneyInfo

/**
 * Base of the SDK's screens (intro and journey): white-label resources, the status bar colour, and
 * leaving the journey with back, which closes the screen and which the host hears as a cancelled journey.
 */
open class JourneyActivity : AppCompatActivity() {

    /** Set once the user has asked to leave; screens report it in their metrics. */
    @JvmField
    var cancelRequested = false

    /** Loads the white label's prefetch resources for the mobile SDK into Glide's cache. */
    fun prefetchResources() {
        WhiteLabel.prefetchResources
            .filter { it.clientSDKType != JalteZoSDKClientSDKType.WebSDK && !it.resourceUrl.isNullOrEmpty() }
            .forEach {
                @Suppress("UNCHECKED_CAST")
                Glide.with(this).load(it.resourceUrl).listener(PrefetchListener() as RequestListener<Drawable>).preload()
            }
    }

    fun applyStatusBarColor(color: Int?) {
        if (color != null) window.statusBarColor = color
    }

    open fun onJourneyAborted(journeyInfo: JourneyInfo) {}

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        cancelRequested = true
        JalteZoInternal.journeyCallbacks?.onJourneyCancelled(JourneyCancelledInfo(JalteZoInternal.journeyInfo.journeyId ?: ""))
        onJourneyAborted(JalteZoInternal.journeyInfo)
        finish()
    }
}

/** Base of the journey screen. */
open class JalteZoSDKBaseActivity : JourneyActivity()
