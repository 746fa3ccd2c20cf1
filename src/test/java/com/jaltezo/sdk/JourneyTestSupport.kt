package com.jaltezo.sdk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jaltezo.common.Constants
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.JalteZoTheme
import com.jaltezo.sdk.data.models.JourneyCancelledInfo
import com.jaltezo.sdk.data.models.JourneyCompletedInfo
import com.jaltezo.sdk.data.models.JourneyResumedInfo
import com.jaltezo.sdk.data.models.JourneyStartedInfo
import com.jaltezo.sdk.data.models.StepCancelledInfo
import com.jaltezo.sdk.data.models.StepCapturedInfo
import com.jaltezo.sdk.data.models.StepResultInfo
import com.jaltezo.sdk.data.models.StepSkippedInfo
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import com.jaltezo.stub.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.util.Base64
import javax.imageio.ImageIO

/**
 * What the journey tests share: the stand-in backend, a host that records every callback, starting a
 * journey as a host does, and realizing the screens the SDK opens.
 */
open class JourneyTestSupport {
    lateinit var backend: StubBackend
    val app: Application get() = RuntimeEnvironment.getApplication()
    val host = Host()
    /** The host app's own activity, from which it starts journeys. */
    val hostActivity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    /** The screens [nextScreen] started, to take them further through their lifecycle. */
    val screens = mutableListOf<ActivityController<out Activity>>()

    /** Records every callback as "<event> <detail>". */
    class Host : JalteZoJourneyCallbacks, JalteZoStepCallbacks {
        val events = mutableListOf<String>()
        val captured = mutableListOf<StepCapturedInfo>()
        val results = mutableListOf<StepResultInfo>()
        override fun onJourneyStarted(info: JourneyStartedInfo) { events += "started ${info.journeyId}" }
        override fun onJourneyCompleted(info: JourneyCompletedInfo) { events += "completed ${info.journeyId}" }
        override fun onJourneyCancelled(info: JourneyCancelledInfo) { events += "cancelled ${info.journeyId}" }
        override fun onJourneyResumed(info: JourneyResumedInfo) { events += "resumed ${info.journeyId}" }
        override fun onError(error: JalteZoError) { events += "error ${error.code}" }
        override fun onStepCaptured(info: StepCapturedInfo) { captured += info; events += "captured ${info.stepId}" }
        override fun onStepResult(result: StepResultInfo) { results += result; events += "result ${result.stepId}" }
        override fun onStepCancelled(info: StepCancelledInfo) { events += "stepCancelled ${info.stepId}" }
        override fun onStepSkipped(info: StepSkippedInfo) { events += "skipped ${info.stepId}" }

        /** Takes the first event starting with [prefix], running the main looper until it comes. */
        fun await(prefix: String): String {
            idleUntil { events.any { it.startsWith(prefix) } }
            val event = events.firstOrNull { it.startsWith(prefix) } ?: throw AssertionError("no '$prefix' in $events")
            events.remove(event)
            return event
        }
    }

    fun startBackend() {
        backend = StubBackend.start()
        Constants.API_BASE_URL = backend.baseUrl
        JalteZoInternal.reset()
    }

    fun initialize() {
        val key = Base64.getEncoder().encodeToString(backend.clientKeys.keys.first().toByteArray())
        JalteZo.initialize(key, JalteZoTheme.LIGHT) { throw AssertionError("initialize: ${it.code}") }
        idleUntil { JalteZoInternal.initializationState != JalteZoInternal.SDKInitializationState.INITIALIZING }
        org.junit.Assert.assertEquals(JalteZoInternal.SDKInitializationState.INITIALIZED, JalteZoInternal.initializationState)
    }

    /** The next screen the SDK starts from [from], created and resumed as the system would. */
    fun <T : Activity> nextScreen(from: Activity = hostActivity): T {
        var intent: Intent? = null
        idleUntil { shadowOf(from).nextStartedActivity.also { intent = it } != null }
        val started = intent ?: shadowOf(app).nextStartedActivity ?: throw AssertionError("no screen started")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(started.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, started).setup().also { screens += it }.get().also { idle() }
    }

    /** initialize, then JalteZo.startJourney on [flow]; gives the first screen (intro or journey). */
    fun <T : Activity> startAutoJourney(flow: String = "flow-full"): T {
        initialize()
        JalteZo.startJourney(hostActivity, flow, journeyCallbacks = host)
        return nextScreen()
    }

    /** initialize, JalteZoDynamic.startJourney on [flow], then startStep([stepId]); gives the journey screen. */
    fun startDynamicStep(stepId: String, flow: String = "flow-full"): JalteZoSDKJourneyActivity {
        initialize()
        JalteZoDynamic.startJourney(hostActivity, flow, null, journeyCallbacks = host, stepCallbacks = host)
        host.await("started ")
        JalteZoDynamic.startStep(hostActivity, stepId)
        return nextScreen()
    }

    /** The fragment shown in the journey screen's nav host, once it is of type [T]. */
    inline fun <reified T : Fragment> JalteZoSDKJourneyActivity.awaitScreen(): T {
        idleUntil { fragmentNavigator.findNavHostFragment() is T }
        return fragmentNavigator.findNavHostFragment() as? T
            ?: throw AssertionError("shown: ${fragmentNavigator.findNavHostFragment()?.javaClass?.simpleName}")
    }

    /** The visible texts under [view]. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Asserts that the image [sent] shows the app's asset [asset] turned by [degrees] (90 or -90), as the SDK turns
     * it: the mean grey of each cell of an 8x8 grid within 24 levels (the camera's and JPEG's conversions shift them).
     */
    fun assertShowsAsset(sent: ByteArray, asset: String, degrees: Int) {
        val image = ImageIO.read(ByteArrayInputStream(sent))
        val source = app.assets.open(asset).use { BitmapFactory.decodeStream(it) }
        assertEquals(source.height to source.width, image.width to image.height)
        val pixels = IntArray(source.width * source.height).also { source.getPixels(it, 0, source.width, 0, 0, source.width, source.height) }
        fun turned(x: Int, y: Int) =
            if (degrees == 90) pixels[(source.height - 1 - x) * source.width + y] else pixels[x * source.width + source.width - 1 - y]
        val cellWidth = image.width / 8
        val cellHeight = image.height / 8
        for (cell in 0 until 64) {
            var got = 0L
            var want = 0L
            for (y in cell / 8 * cellHeight until (cell / 8 + 1) * cellHeight) for (x in cell % 8 * cellWidth until (cell % 8 + 1) * cellWidth) {
                got += grey(image.getRGB(x, y))
                want += grey(turned(x, y))
            }
            val count = cellWidth * cellHeight
            assertTrue("cell $cell: grey ${got / count}, the asset's ${want / count}", Math.abs(got - want) / count <= 24)
        }
    }

    companion object {
        fun grey(rgb: Int) = ((rgb shr 16 and 0xff) + (rgb shr 8 and 0xff) + (rgb and 0xff)) / 3

        /** Runs the main looper until [done] or 45 s pass (slow machines: the camera and ML run on real time). */
        fun idleUntil(done: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 45_000
            while (!done() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
        }

        fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
    }
}
