/*
 * Reads the theme's colours once, when the view model is created, through extension functions on
 * the application. It also reads the fonts and text size, which depend on no theme. Each value is
 * wrapped in a MutableLiveData so that bound views can observe it. Nothing here sets these values
 * again, so only a new view model picks up a different theme.
 */
package com.jaltezo.common

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.jaltezo.common.data.models.JalteZoSDKThemeInternal
import com.jaltezo.common.extensions.getBulletBackgroundColor
import com.jaltezo.common.extensions.getColor
import com.jaltezo.common.extensions.getDetailColor
import com.jaltezo.common.extensions.getDetailFontFamily
import com.jaltezo.common.extensions.getDetailsTextSize
import com.jaltezo.common.extensions.getFontFamilyBold
import com.jaltezo.common.extensions.getHeaderColor
import com.jaltezo.common.extensions.getPrimaryBackgroundColor
import com.jaltezo.common.extensions.getSuperviewColor

/**
 * Base of the SDK's view models: the white-label colours, fonts and text size of the given theme,
 * read once when the view model is created.
 */
open class CommonViewModel(
    application: Application,
    theme: JalteZoSDKThemeInternal
) : AndroidViewModel(application) {
    val superviewColor = MutableLiveData(application.getSuperviewColor(theme))
    val headerColor = MutableLiveData(application.getHeaderColor(theme))
    val detailColor = MutableLiveData(application.getDetailColor(theme))
    val primaryBackgroundColor = MutableLiveData(application.getPrimaryBackgroundColor(theme))
    val bulletBackgroundColor = MutableLiveData(application.getBulletBackgroundColor(theme))
    /**
     * The extension gets a dark and a light string resource plus the theme, and decides between
     * them.
     */
    val progressBarFillColor = MutableLiveData(
        application.getColor(R.string.progress_bar_fill_dark_color, R.string.progress_bar_fill_light_color, theme)
    )
    val progressBarTrackColor = MutableLiveData(
        application.getColor(R.string.progress_bar_empty_dark_color, R.string.progress_bar_empty_light_color, theme)
    )
    /**
     * These three ignore the theme, so they are the same for every theme given.
     */
    val fontFamily = MutableLiveData(application.getDetailFontFamily())
    val fontFamilyTitle = MutableLiveData(application.getFontFamilyBold())
    val detailsTextSize = MutableLiveData(application.getDetailsTextSize())
}
