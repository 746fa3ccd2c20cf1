/*
 * Crops bitmaps to a bounding box widened by a margin proportional to the box and clamped to the
 * image bounds, and rates color darkness.
 */
package com.jaltezo.common.extensions

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import androidx.core.graphics.ColorUtils

internal fun Bitmap.cropImage(boundingBox: Rect, marginRatio: Float = 0f): Bitmap {
    // E.g. a 200x100 box at ratio 0.1 adds 20 px left and right, 10 px top and bottom.
    val marginX = (boundingBox.width() * marginRatio).toInt()
    val marginY = (boundingBox.height() * marginRatio).toInt()

    // Clamping keeps the widened crop inside the bitmap near its edges.
    val left = maxOf(0, boundingBox.left - marginX)
    val top = maxOf(0, boundingBox.top - marginY)
    val right = minOf(this.width, boundingBox.right + marginX)
    val bottom = minOf(this.height, boundingBox.bottom + marginY)

    return Bitmap.createBitmap(this, left, top, right - left, bottom - top)
}

// A color counts as dark when white text contrasts with it more than black text does
internal val Int.isDarkColor: Boolean
    get() {
        val whiteContrast = ColorUtils.calculateContrast(Color.WHITE, this)
        val blackContrast = ColorUtils.calculateContrast(Color.BLACK, this)
        return whiteContrast > blackContrast
    }
