package com.jaltezo.common.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.jaltezo.common.extensions.getWhiteLabelString

/**
 * TextView that takes its white-label font and text size: the size is a percentage of the size
 * the layout gave it, the font a family name such as "sans-serif-medium".
 */
open class JalteZoTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val baseTextSize = textSize

    /** "120" makes the text 1.2 times its layout size; a value that is not a number is ignored. */
    fun setCustomTextSize(percent: String?) {
        val ratio = percent?.trim()?.toFloatOrNull() ?: return
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * ratio / 100f)
    }

    /** An empty name keeps the current font; the current style (bold, italic) is kept. */
    fun setCustomFontFamily(fontFamily: String?) {
        if (fontFamily.isNullOrBlank()) return
        typeface = Typeface.create(fontFamily, typeface?.style ?: Typeface.NORMAL)
    }

    /** Binding setters (attributes wlFontFamily and wlTextSize): a value, or a white-label string id. */
    companion object {
        @JvmStatic
        fun setWlFontFamily(view: JalteZoTextView, fontFamily: String?) = view.setCustomFontFamily(fontFamily)

        @JvmStatic
        fun setWlFontFamily(view: JalteZoTextView, stringId: Int) {
            if (stringId != 0) view.setCustomFontFamily(view.context.getWhiteLabelString(stringId))
        }

        @JvmStatic
        fun setWlTextSize(view: JalteZoTextView, percent: String?) = view.setCustomTextSize(percent)

        @JvmStatic
        fun setWlTextSize(view: JalteZoTextView, stringId: Int) {
            if (stringId != 0) view.setCustomTextSize(view.context.getWhiteLabelString(stringId))
        }
    }
}
