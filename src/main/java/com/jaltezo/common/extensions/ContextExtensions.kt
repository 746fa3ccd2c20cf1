/*
 * Extension functions on Context that resolve branded strings, colours, drawables and sizes, and
 * build the SDK's modal dialogs. Every text lookup goes through getWhiteLabelString, which prefers
 * a value in WhiteLabel.strings and falls back to the bundled string resource. Colours are stored
 * as colour text in string resources: getColor chooses the dark or light resource using
 * isDarkModeEnabled, and getWLColor parses the text. The dialog builders use the same colour
 * helpers to style their buttons. They always pass SYSTEM_DEFAULT, so the button colours follow
 * the device night mode.
 */
package com.jaltezo.common.extensions

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.button.MaterialButton
import com.jaltezo.common.R
import com.jaltezo.common.WhiteLabel
import com.jaltezo.common.data.models.JalteZoSDKThemeInternal
import com.jaltezo.common.log.Log
import java.util.Locale

/**
 * Any value other than exactly "rtl", whether from the white-label map or the bundled resource,
 * yields false.
 */
fun Context.isRtl() : Boolean {
    return getWhiteLabelString(R.string.bidi_direction) == "rtl"
}

fun Context.hideKeyboard(view: View) {
    Log.recordMethod()
    // The keyboard is hidden for the window that owns the given view, so the view must be attached
    // for its window token to be useful.
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}


/**
 * Only SYSTEM_DEFAULT consults the device configuration. Any other theme value returns true only
 * when it is DARK.
 */
fun Context.isDarkModeEnabled(preferredTheme: JalteZoSDKThemeInternal = JalteZoSDKThemeInternal.SYSTEM_DEFAULT): Boolean {

    if(preferredTheme == JalteZoSDKThemeInternal.SYSTEM_DEFAULT)
        // Kotlin's infix and binds tighter than ==, so the night bits are masked out of uiMode
        // before the comparison.
        return resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    else
        return preferredTheme == JalteZoSDKThemeInternal.DARK
}

fun Context.setLocale(language: String?) {
    // A null or empty language leaves the locale untouched.
    if (!language.isNullOrEmpty())
    {
        val locale = Locale(language)
        // Both the JVM default locale and this context's resources are updated, so formatting and
        // resource lookups switch together.
        Locale.setDefault(locale)
        val config = resources.configuration
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}

/**
 * The dialog is not cancelable, so the action button is the only way to close it. Views are looked
 * up with ?., so a layout without one of these IDs is skipped silently.
 */
fun Context.showInfoDialog(title: String, message: String, actionLabel: String = getWhiteLabelString(R.string.ok), action: (() -> Unit)? = null) {

    Log.recordMethod()

    val dialog = Dialog(this)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(R.layout.dialog_info)
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

    dialog.findViewById<TextView>(R.id.txt_title)?.text = title
    dialog.findViewById<TextView>(R.id.txt_message)?.text = message
    dialog.setCancelable(false)

    dialog.findViewById<MaterialButton?>(R.id.btn_action)?.apply {
        setTextColor(getPrimaryTextColor(JalteZoSDKThemeInternal.SYSTEM_DEFAULT))
        setBackgroundColor(getPrimaryBackgroundColor(JalteZoSDKThemeInternal.SYSTEM_DEFAULT))
        strokeColor = ColorStateList.valueOf(getPrimaryBackgroundColor(JalteZoSDKThemeInternal.SYSTEM_DEFAULT))

        text = actionLabel

        // The dialog is dismissed before the callback runs, so the callback can safely open
        // another dialog.
        setOnClickListener {
            (dialog).dismiss()
            action?.invoke()
        }
    }

    dialog.show()
}


/**
 * This mirrors showInfoDialog but leaves cancelability at the Dialog default, so back or outside
 * taps can close it without calling action. Missing views throw because of !!.
 */
fun Context.showInfoLoginDialog(title: String, message: String, actionLabel: String = getWhiteLabelString(
    R.string.ok), action: (() -> Unit)? = null) {

    Log.recordMethod()

    val dialog = Dialog(this)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(R.layout.dialog_info_login)
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

    dialog.findViewById<TextView>(R.id.txt_title)!!.text = title
    dialog.findViewById<TextView>(R.id.txt_message)!!.text = message
    dialog.findViewById<MaterialButton>(R.id.btn_action)!!.apply {

        setTextColor(getPrimaryTextColor(JalteZoSDKThemeInternal.SYSTEM_DEFAULT))
        setBackgroundColor(getPrimaryBackgroundColor(JalteZoSDKThemeInternal.SYSTEM_DEFAULT))
        strokeColor = ColorStateList.valueOf(getPrimaryBackgroundColor(JalteZoSDKThemeInternal.SYSTEM_DEFAULT))

        text = actionLabel

        setOnClickListener {

            (dialog).dismiss()
            action?.invoke()
        }
    }

    dialog.show()

}


/**
 * The confirm button gets the secondary colours and the cancel button gets the primary ones.
 */
fun Context.showConfirmationDialog(title: String, message: String, confirmLabel: String = getWhiteLabelString(R.string.ok), cancelLabel: String = getWhiteLabelString(R.string.cancel), okAction:(() -> Unit)? = null, noAction:(() -> Unit)? = null, dismissAction: (() -> Unit)? = null, cancellable: Boolean = true) {

    Log.recordMethod()

    val dialog = Dialog(this)
    // When cancellable is false, only the two buttons can close the dialog.
    dialog.setCancelable(cancellable)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(R.layout.dialog_confirmation)
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

    dialog.findViewById<TextView>(R.id.txt_title)!!.text = title
    dialog.findViewById<TextView>(R.id.txt_message)!!.text = message

    dialog.findViewById<MaterialButton>(R.id.btn_confirm)!!.apply {

        setTextColor(getSecondaryTextColor(JalteZoSDKThemeInternal.SYSTEM_DEFAULT))
        setBackgroundColor(getSecondaryBackgroundColor(JalteZoSDKThemeInternal.SYSTEM_DEFAULT))
        strokeColor = ColorStateList.valueOf(getSecondaryBackgroundColor(JalteZoSDKThemeInternal.SYSTEM_DEFAULT))

        text = confirmLabel

        setOnClickListener {

            (dialog).dismiss()
            okAction?.invoke()
        }
    }

    dialog.findViewById<MaterialButton>(R.id.btn_cancel)!!.apply {

        setTextColor(getPrimaryTextColor(JalteZoSDKThemeInternal.SYSTEM_DEFAULT))
        setBackgroundColor(getPrimaryBackgroundColor(JalteZoSDKThemeInternal.SYSTEM_DEFAULT))
        strokeColor = ColorStateList.valueOf(getPrimaryBackgroundColor(JalteZoSDKThemeInternal.SYSTEM_DEFAULT))
        text = cancelLabel
        setOnClickListener {
            (dialog).dismiss()
            noAction?.invoke()
        }
    }

    // This fires on every dismissal, including those caused by either button. A button tap
    // therefore triggers both its own callback and dismissAction.
    dialog.setOnDismissListener {
        dismissAction?.invoke()
    }

    dialog.show()
}


/**
 * WhiteLabel.idStringMap translates the resource ID into a white-label key. When no white-label
 * value is found for that key, the string bundled under resourceId is returned.
 */
public fun Context.getWhiteLabelString(resourceId: Int): String {
    return WhiteLabel.strings[WhiteLabel.idStringMap.get(resourceId)] ?: getString(resourceId)
}

/**
 * The explicit key is tried first. If it is absent, the ID-based lookup runs, which may itself
 * fall back to the bundled resource.
 */
fun Context.getWhiteLabelString(key: String, resourceId: Int): String {
    return WhiteLabel.strings.getOrElse(key) { getWhiteLabelString(resourceId) }
}


/**
 * The drawable is loaded with a null theme, so any theme attributes inside it are not resolved
 * against the caller's theme.
 */
fun Context.getThemedDrawable(drawableDark: Int, drawableLight: Int, preferredTheme: JalteZoSDKThemeInternal = JalteZoSDKThemeInternal.SYSTEM_DEFAULT): Drawable? {
    val isDarkModeEnabled = isDarkModeEnabled(preferredTheme);

    if (isDarkModeEnabled) {
        return ResourcesCompat.getDrawable(resources, drawableDark, null)
    } else {
        return ResourcesCompat.getDrawable(resources, drawableLight, null)
    }
}

/** Parses the white-label colour, falling back to the bundled resource; returns 0 if parsing fails. */
fun Context.getWLColor(resourceId: Int) : Int {
    // Color.parseColor accepts forms like "#FF0000", which gives 0xFFFF0000. Text it cannot parse
    // throws, and the catch turns that into 0 (fully transparent black).
    try {
        val whiteLabelString = getWhiteLabelString(resourceId)

        // An empty white-label value falls through to parsing the bundled string resource
        // directly.
        return if (whiteLabelString != "") Color.parseColor(
            whiteLabelString
        ) else Color.parseColor(getString(resourceId))
    }
    catch (ex: Exception) {
        return 0
    }
}

/**
 * This overload takes string resource IDs holding colour text, not colour resources. It returns
 * the parsed dark or light variant, or 0 when parsing fails.
 */
fun Context.getColor(darkThemeColor: Int, lightThemeColor: Int, preferredTheme: JalteZoSDKThemeInternal = JalteZoSDKThemeInternal.SYSTEM_DEFAULT ) : Int {
    val isDarkModeEnabled = isDarkModeEnabled(preferredTheme);
    return if (isDarkModeEnabled) {
        getWLColor(darkThemeColor)
    } else {
        getWLColor(lightThemeColor)
    }
}

fun Context.getThemedWhiteLabelString(darkThemeStringResourceId: Int, lightThemeStringResourceId: Int, preferredTheme: JalteZoSDKThemeInternal = JalteZoSDKThemeInternal.SYSTEM_DEFAULT): String {
    val isDarkModeEnabled = isDarkModeEnabled(preferredTheme);
    return if (isDarkModeEnabled) {
        getWhiteLabelString(darkThemeStringResourceId)
    } else {
        getWhiteLabelString(lightThemeStringResourceId)
    }
}

/**
 * This ignores any preferred theme and always follows the device night mode.
 */
fun Context.getWLThemeComponent(darkThemeKey: Int, lightThemeKey: Int) : String {
    val isDarkThemeOn: Boolean = (this.resources.configuration.uiMode
            and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    return if (isDarkThemeOn) {
        return getWhiteLabelString(darkThemeKey)
    } else {
        return getWhiteLabelString(lightThemeKey)
    }
}

/**
 * Fallback order: stroke colour string, then secondary background string, then secondary text
 * colour. Unlike getWLColor, an unparsable non-empty value here propagates the parse exception.
 */
fun Context.getSecondaryButtonStrokeColor(preferredTheme: JalteZoSDKThemeInternal): Int {
    val strokeColorString = if (isDarkModeEnabled(preferredTheme)) {
        getWhiteLabelString(R.string.secondary_button_dark_stroke_color)
    } else {
        getWhiteLabelString(R.string.secondary_button_light_stroke_color)
    }

    if (strokeColorString.isNotEmpty()) {
        return Color.parseColor(strokeColorString)
    }

    // Reached only when the stroke string for the active mode is empty.
    val secondaryBackgroundColorString = if (isDarkModeEnabled(preferredTheme)) {
        getWhiteLabelString(R.string.secondary_background_dark_color)
    } else {
        getWhiteLabelString(R.string.secondary_background_light_color)
    }

    if (secondaryBackgroundColorString.isNotEmpty()) {
        return Color.parseColor(secondaryBackgroundColorString)
    }

    // This path goes through getWLColor, so an unparsable secondary text colour yields 0 instead
    // of throwing.
    return getSecondaryTextColor(preferredTheme)
}

/**
 * This and the colour getters below each pass a dark/light pair of string resources through
 * getColor, so each returns 0 when its text does not parse.
 */
fun Context.getDetailColor(preferredTheme: JalteZoSDKThemeInternal): Int {
    return this.getColor(R.string.detail_dark_color, R.string.detail_light_color, preferredTheme)
}

fun Context.getPrimaryTextColor(preferredTheme: JalteZoSDKThemeInternal): Int {
    return this.getColor(R.string.primary_text_dark_color, R.string.primary_text_light_color, preferredTheme)
}

fun Context.getSecondaryTextColor(preferredTheme: JalteZoSDKThemeInternal): Int {
    return this.getColor(R.string.secondary_text_dark_color, R.string.secondary_text_light_color, preferredTheme)
}

fun Context.getPrimaryBackgroundColor(preferredTheme: JalteZoSDKThemeInternal): Int {
    return this.getColor(R.string.primary_background_dark_color, R.string.primary_background_light_color, preferredTheme)
}

fun Context.getSecondaryBackgroundColor(preferredTheme: JalteZoSDKThemeInternal): Int {
    return this.getColor(R.string.secondary_background_dark_color, R.string.secondary_background_light_color, preferredTheme)
}

fun Context.getPrimaryButtonStrokeColor(preferredTheme: JalteZoSDKThemeInternal): Int {
    return this.getColor(R.string.primary_button_dark_stroke_color, R.string.primary_button_light_stroke_color, preferredTheme)
}

fun Context.getHeaderColor(preferredTheme: JalteZoSDKThemeInternal): Int {
    return this.getColor(R.string.header_dark_color, R.string.header_light_color, preferredTheme)
}

fun Context.getBulletBackgroundColor(preferredTheme: JalteZoSDKThemeInternal): Int {
    return this.getColor(R.string.bullet_background_color_dark, R.string.bullet_background_color_light, preferredTheme)
}

/**
 * This and the size and font getters below return the raw white-label text without parsing it.
 * Converting it to a number or typeface is left to the caller.
 */
fun Context.getButtonTextSize(): String {
    return this.getWhiteLabelString(R.string.button_text_size_percent)
}

fun Context.getButtonCornerRadius(): String {
    return this.getWhiteLabelString(R.string.button_corner_radius)
}

fun Context.getDetailsTextSize(): String {
    return this.getWhiteLabelString(R.string.details_text_size_percent)
}

/**
 * The resource queried is the title font name, which this function exposes as the bold font
 * family.
 */
fun Context.getFontFamilyBold(): String {
    return this.getWhiteLabelString(R.string.title_font_name_android)
}

fun Context.getDetailFontFamily(): String {
    return this.getWhiteLabelString(R.string.detail_font_name_android)
}

/**
 * Same dark/light resolution as the other colour getters, applied to the superview colour pair.
 */
fun Context.getSuperviewColor(preferredTheme: JalteZoSDKThemeInternal): Int {
    return this.getColor(R.string.superview_dark_color, R.string.superview_light_color, preferredTheme)
}

fun Context.getHeaderIconColor(preferredTheme: JalteZoSDKThemeInternal): Int {
    return this.getColor(R.string.header_icon_dark_color, R.string.header_icon_light_color, preferredTheme)
}

/**
 * The camera text sizes are read from their own resources, independent of the detail and heading
 * sizes.
 */
fun Context.getCameraDetailTextSize(): String {
    return this.getWhiteLabelString(R.string.camera_detail_text_size_percent)
}

fun Context.getCameraTitleTextSize(): String {
    return this.getWhiteLabelString(R.string.camera_title_text_size_percent)
}

/**
 * Like the other size getters, this returns the percent value as text, and it may be empty if
 * neither source defines it.
 */
fun Context.getHeadingTextSize(): String {
    return this.getWhiteLabelString(R.string.heading_text_size_percent)
}
