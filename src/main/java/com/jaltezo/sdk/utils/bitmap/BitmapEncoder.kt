package com.jaltezo.sdk.utils.bitmap

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import java.io.ByteArrayOutputStream

/**
 * The SDK's image helper, and the selection listener of its recycler lists (the document-category
 * list overrides [onItemSelected]/[onItemDeselected]).
 */
abstract class BitmapEncoder<T> {
    open fun onItemSelected(view: View, position: Int, item: T, previousPosition: Int) {}
    open fun onItemDeselected(view: View, position: Int, item: T?, previousPosition: Int) {}

    class BitmapTransform {
        companion object {
            @JvmStatic
            fun rotate(bitmap: Bitmap, degrees: Float): Bitmap = transform(bitmap, degrees)

            /** Rotated by [degrees] about its centre; the same bitmap when there is nothing to turn. */
            @JvmStatic
            fun transform(bitmap: Bitmap, degrees: Float): Bitmap =
                if (degrees % 360f == 0f) bitmap else BitmapEncoder.transform(bitmap, degrees.toInt(), false, false)!!

            /** Re-encoded as JPEG at [quality] (0-100) and decoded again, as it will be uploaded. */
            @JvmStatic
            fun transform(bitmap: Bitmap, quality: Int): Bitmap? {
                val out = ByteArrayOutputStream()
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) return null
                val bytes = out.toByteArray()
                return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            }

            /** Cuts [rect] out of the bitmap, grown by the given margins and clipped to its bounds. */
            @JvmStatic
            fun cropBitmap(bitmap: Bitmap, rect: Rect, horizontalMargin: Float, verticalMargin: Float): Bitmap {
                val left = (rect.left - horizontalMargin).toInt().coerceIn(0, bitmap.width - 1)
                val top = (rect.top - verticalMargin).toInt().coerceIn(0, bitmap.height - 1)
                val right = (rect.right + horizontalMargin).toInt().coerceIn(left + 1, bitmap.width)
                val bottom = (rect.bottom + verticalMargin).toInt().coerceIn(top + 1, bitmap.height)
                return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top)
            }

            @JvmStatic
            fun squishTo(bitmap: Bitmap, rect: Rect, horizontalMargin: Float, verticalMargin: Float): Bitmap =
                cropBitmap(bitmap, rect, horizontalMargin, verticalMargin)

            /** Drops [horizontalPadding] pixels left and right and [verticalPadding] top and bottom, then rotates. */
            @JvmStatic
            fun cropAndTransform(bitmap: Bitmap, horizontalPadding: Int, verticalPadding: Int, degrees: Float): Bitmap {
                val width = (bitmap.width - 2 * horizontalPadding).coerceAtLeast(1)
                val height = (bitmap.height - 2 * verticalPadding).coerceAtLeast(1)
                val x = horizontalPadding.coerceIn(0, bitmap.width - width)
                val y = verticalPadding.coerceIn(0, bitmap.height - height)
                return transform(Bitmap.createBitmap(bitmap, x, y, width, height), degrees)
            }

            /** The bitmap as an NV21 camera frame (Y plane, then interleaved V/U at half resolution). */
            @JvmStatic
            fun toByteArray(bitmap: Bitmap): ByteArray {
                val width = bitmap.width
                val height = bitmap.height
                val argb = IntArray(width * height)
                bitmap.getPixels(argb, 0, width, 0, 0, width, height)
                val nv21 = ByteArray(width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2))
                var uvIndex = width * height
                for (j in 0 until height) {
                    for (i in 0 until width) {
                        val c = argb[j * width + i]
                        val r = c shr 16 and 0xff
                        val g = c shr 8 and 0xff
                        val b = c and 0xff
                        val y = ((66 * r + 129 * g + 25 * b + 128) shr 8) + 16
                        nv21[j * width + i] = y.coerceIn(0, 255).toByte()
                        if (j % 2 == 0 && i % 2 == 0 && uvIndex + 1 < nv21.size) {
                            val u = ((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128
                            val v = ((112 * r - 94 * g - 18 * b + 128) shr 8) + 128
                            nv21[uvIndex++] = v.coerceIn(0, 255).toByte()
                            nv21[uvIndex++] = u.coerceIn(0, 255).toByte()
                        }
                    }
                }
                return nv21
            }

            @JvmStatic
            fun setFallbackIcon(imageView: ImageView, resId: Int) {
                imageView.setImageResource(resId)
            }
        }
    }

    companion object {
        /** Rotated by [degrees] and mirrored as asked; null when the bitmap can't be copied. */
        @JvmStatic
        fun transform(bitmap: Bitmap?, degrees: Int, flipX: Boolean, flipY: Boolean): Bitmap? {
            if (bitmap == null) return null
            if (degrees % 360 == 0 && !flipX && !flipY) return bitmap
            val matrix = Matrix()
            matrix.postRotate(degrees.toFloat())
            matrix.postScale(if (flipX) -1f else 1f, if (flipY) -1f else 1f)
            return try {
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            } catch (e: OutOfMemoryError) {
                null
            }
        }

        /** A rectangle as the step metadata sends it: "left top right bottom". */
        @JvmStatic
        fun encode(rect: Rect): String = rect.flattenToString()

        @JvmStatic
        fun ImageView.applyIcon(resId: Int) = BitmapTransform.setFallbackIcon(this, resId)
    }
}
