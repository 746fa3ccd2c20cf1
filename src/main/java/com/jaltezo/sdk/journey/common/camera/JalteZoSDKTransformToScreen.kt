/*
 * Maps between an image of sourceWidth x sourceHeight and a parent view of parentWidth x
 * parentHeight with a centre-crop fill. The image is scaled evenly until it covers the view, and
 * the overhang on one axis is split into equal offsets on both sides. init computes scaleFactor
 * and one offset once, and every translation, crop and projection method reads these fields.
 */
package com.jaltezo.sdk.journey.common.camera

import android.graphics.Bitmap
import android.graphics.Rect
import com.jaltezo.sdk.utils.bitmap.BitmapEncoder

/**
 * Applies transformations required in order to project different coordinate system to app view.
 * - Transform point coordinates coming from analyzer/model to app coordinates.
 * - Transform camera image to bitmap cropped version to fill screen.
 */
class JalteZoSDKTransformToScreen(val parentWidth: Int, val parentHeight: Int, private val sourceWidth: Int, private val sourceHeight: Int, private val isImageFlipped: Boolean) {

    private var scaleFactor = 1f
    private var widthOffset = 0f
    private var heightOffset = 0f

    init {
        // With a zero or negative source size, scaleFactor stays 1 and both offsets stay 0, so the
        // translations only apply the optional mirror.
        if (sourceWidth > 0 && sourceHeight > 0) {
            val viewAspectRatio = parentWidth.toFloat() / parentHeight
            val imageAspectRatio = sourceWidth.toFloat() / sourceHeight
            widthOffset = 0f
            heightOffset = 0f

            // Example: a 1080x1920 view (0.5625) and a 480x640 image (0.75) take the else branch,
            // giving scaleFactor 3 and widthOffset (1440 - 1080) / 2 = 180; a 1080x1080 view takes
            // this branch, giving scaleFactor 2.25 and heightOffset 180.
            if (viewAspectRatio > imageAspectRatio) {
                // The image needs to be vertically cropped to be displayed in this view.
                scaleFactor = parentWidth.toFloat() / sourceWidth
                heightOffset = (parentWidth / imageAspectRatio - parentHeight) / 2
            } else {
                // The image needs to be horizontally cropped to be displayed in this view.
                scaleFactor = parentHeight.toFloat() / sourceHeight
                widthOffset = (parentHeight * imageAspectRatio - parentWidth) / 2
            }
        }
    }

    fun translateRect(sourceRect: Rect): Rect {
        val left = translateX(sourceRect.left.toFloat())
        val top = translateY(sourceRect.top.toFloat())
        val right = translateX(sourceRect.right.toFloat())
        val bottom = translateY(sourceRect.bottom.toFloat())

        // toInt truncates toward zero, so fractional view coordinates are dropped.
        return Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
    }

    fun translateAndTrimRect(sourceRect: Rect): Rect {
        // Edges are clamped to 0..parentWidth and 0..parentHeight, so the part of the rect inside
        // the cropped-away margin is cut off.
        val left = Math.max(0, translateX(sourceRect.left.toFloat()).toInt())
        val top = Math.max(0, translateY(sourceRect.top.toFloat()).toInt())
        val right = Math.min(parentWidth, translateX(sourceRect.right.toFloat()).toInt())
        val bottom = Math.min(parentHeight, translateY(sourceRect.bottom.toFloat()).toInt())

        return Rect(left, top, right, bottom)
    }

    fun translateX(x: Float): Float {
        if (isImageFlipped) {
            // Mirrors around the view width: with the numbers above, x = 100 maps to 300 - 180 =
            // 120, or 1080 - 120 = 960 when flipped.
            return parentWidth - (scale(x) - widthOffset)
        }
        return scale(x) - widthOffset
    }

    fun translateY(y: Float): Float {
        return scale(y) - heightOffset
    }

    fun scale(imagePixel: Float): Float {
        return imagePixel * scaleFactor
    }

    fun cropBitmap(bitmapImage: Bitmap, rotationAngle: Float = 0.0f): Bitmap {
        // scaleFactor is 0 when the parent size is 0; this guard also keeps the divisions below
        // from dividing by zero.
        if (scaleFactor <= 0) {
            return BitmapEncoder.BitmapTransform.transform(bitmapImage, rotationAngle)
        }
        // Offsets are in view pixels, so dividing by scaleFactor gives image pixels, for example
        // 180 / 2.25 = 80.
        val heightPadding = (heightOffset / scaleFactor).toInt()
        val widthPadding = (widthOffset / scaleFactor).toInt()

        return BitmapEncoder.BitmapTransform.cropAndTransform(bitmapImage, widthPadding, heightPadding, rotationAngle )
    }

    /**
     * Scales into view pixels first, so the view-space offsets can be passed to the crop
     * unchanged; a 480x640 image at scale 3 becomes 1440x1920 before 180 pixels of width padding
     * are applied.
     */
    fun projectBitmapOnParentView(bitmapImage: Bitmap): Bitmap {

        // scale the image to the view
        val croppedImageBitmapDrawable = Bitmap.createScaledBitmap(bitmapImage,
                (bitmapImage.width * scaleFactor).toInt(), (bitmapImage.height * scaleFactor).toInt(), true)

        // transform it to center of the screen
        val bitmap = BitmapEncoder.BitmapTransform.cropAndTransform(croppedImageBitmapDrawable, widthOffset.toInt(), heightOffset.toInt(), 0.0f)

        return bitmap
    }

    /**
     * Adds the offsets back and divides by scaleFactor, with no clamping: a left edge of 120 gives
     * (120 + 180) / 3 = 100.
     */
    fun applyReversedTranslation(sourceRect: Rect): Rect {
        return Rect(
                ((sourceRect.left + widthOffset) / scaleFactor).toInt(),
                ((sourceRect.top + heightOffset) / scaleFactor).toInt(),
                ((sourceRect.right + widthOffset) / scaleFactor).toInt(),
                ((sourceRect.bottom + heightOffset) / scaleFactor).toInt()
        )
    }
}
