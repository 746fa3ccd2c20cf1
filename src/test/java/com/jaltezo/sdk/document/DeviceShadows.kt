/*
 * Stand-ins for device parts that Robolectric lacks, as shadows the document and selfie tests install: Google Play
 * services being present (the SDK's PlayServicesChecker), the camera frame's JPEG encoder
 * (YuvImage.compressToJpeg, native on a device and a no-op under Robolectric), and a camera preview
 * surface that has its Surface (Robolectric's SurfaceHolder gives none), and the device's bitmaps: a PNG
 * encoder that is lossless whatever the quality, as a device's is (Robolectric's stores PNG uncompressed at
 * quality 100), and a bitmap drawn through a matrix (turned, scaled, cropped) that keeps its pixels
 * (Robolectric's legacy bitmaps give a blank one); a canvas on a bitmap that paints the filled ovals and
 * rectangles and the scaled bitmaps drawn on it, a bitmap drawn SRC_IN only where the canvas is painted
 * (Robolectric's legacy canvas only records them), as the SDK's thumbnail shapes need.
 */
package com.jaltezo.sdk.document

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.graphics.YuvImage
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowLegacyBitmap
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.shadows.ShadowSurfaceView
import java.awt.image.BufferedImage
import java.io.OutputStream
import javax.imageio.ImageIO

@Implements(GoogleApiAvailability::class)
class PlayServicesPresent {
    @Implementation fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}

@Implements(YuvImage::class)
class YuvJpegEncoder {
    @RealObject private lateinit var image: YuvImage

    /** The NV21 frame (Y plane, then V/U pairs at half resolution) as RGB, written as JPEG. */
    @Implementation
    fun compressToJpeg(rectangle: Rect, quality: Int, stream: OutputStream): Boolean {
        val yuv = image.yuvData
        val width = image.width
        val out = BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_INT_RGB)
        fun byte(i: Int) = yuv[i].toInt() and 0xff
        fun clamp(v: Int) = (v shr 8).coerceIn(0, 255)
        for (y in rectangle.top until rectangle.bottom) for (x in rectangle.left until rectangle.right) {
            val luma = 298 * (byte(y * width + x) - 16) + 128
            val uv = width * image.height + (y / 2) * width + (x / 2) * 2
            val v = byte(uv) - 128
            val u = byte(uv + 1) - 128
            val rgb = (clamp(luma + 409 * v) shl 16) or (clamp(luma - 100 * u - 208 * v) shl 8) or clamp(luma + 516 * u)
            out.setRGB(x - rectangle.left, y - rectangle.top, rgb)
        }
        return ImageIO.write(out, "jpg", stream)
    }
}

@Implements(SurfaceView::class)
class SurfaceWithSurface : ShadowSurfaceView() {
    private val holder = object : FakeSurfaceHolder() {
        private val surface = Surface(SurfaceTexture(0))
        override fun getSurface() = surface
    }

    @Implementation override fun getHolder(): SurfaceHolder = holder
    override fun getFakeSurfaceHolder(): FakeSurfaceHolder = holder
}

@Implements(Bitmap::class)
class DeviceBitmap : ShadowLegacyBitmap() {
    @Implementation override fun compress(format: Bitmap.CompressFormat, quality: Int, stream: OutputStream): Boolean =
        super.compress(format, if (format == Bitmap.CompressFormat.PNG) 0 else quality, stream)

    companion object {
        /**
         * The [width] x [height] region at [x], [y] drawn through [matrix] onto a bitmap of its bounds, nearest pixel.
         * Typed Any, as Kotlin allows no static of the same signature as the one it hides.
         */
        @JvmStatic @Implementation
        fun createBitmap(source: Bitmap, x: Int, y: Int, width: Int, height: Int, matrix: Matrix?, filter: Boolean): Any {
            val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
            val inverse = Matrix()
            matrix?.mapRect(bounds)
            matrix?.invert(inverse)
            val m = FloatArray(9).also { inverse.getValues(it) }
            val out = Bitmap.createBitmap(Math.round(bounds.width()), Math.round(bounds.height()), source.config ?: Bitmap.Config.ARGB_8888)
            val pixels = IntArray(width * height).also { source.getPixels(it, 0, width, x, y, width, height) }
            val drawn = IntArray(out.width * out.height)
            for (row in 0 until out.height) for (col in 0 until out.width) {
                val px = bounds.left + col + 0.5f
                val py = bounds.top + row + 0.5f
                val sx = Math.floor((m[0] * px + m[1] * py + m[2]).toDouble()).toInt()
                val sy = Math.floor((m[3] * px + m[4] * py + m[5]).toDouble()).toInt()
                if (sx in 0 until width && sy in 0 until height) drawn[row * out.width + col] = pixels[sy * width + sx]
            }
            out.setPixels(drawn, 0, out.width, 0, 0, out.width, out.height)
            return out
        }
    }
}

@Implements(Canvas::class)
class DeviceCanvas : ShadowLegacyCanvas() {
    private var target: Bitmap? = null

    @Implementation override fun __constructor__(bitmap: Bitmap) { super.__constructor__(bitmap); target = bitmap }
    @Implementation override fun setBitmap(bitmap: Bitmap?) { super.setBitmap(bitmap); target = bitmap }

    @Implementation override fun drawOval(oval: RectF, paint: Paint) {
        super.drawOval(oval, paint)
        // A stroke paints a ring of its width on the oval's edge, a fill the whole oval.
        val half = if (paint.style == Paint.Style.STROKE) paint.strokeWidth / 2 else 0f
        fun within(x: Float, y: Float, grow: Float): Boolean {
            val dx = (x - oval.centerX()) / (oval.width() / 2 + grow)
            val dy = (y - oval.centerY()) / (oval.height() / 2 + grow)
            return dx * dx + dy * dy <= 1f
        }
        paintPixels { x, y, _ -> if (within(x, y, half) && (half == 0f || !within(x, y, -half))) paint.color else null }
    }

    @Implementation override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) {
        super.drawRoundRect(rect, rx, ry, paint)
        paintPixels { x, y, _ -> if (rect.contains(x, y)) paint.color else null }
    }

    @Implementation override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: Rect, paint: Paint?) {
        super.drawBitmap(bitmap, src, dst, paint)
        val from = src ?: Rect(0, 0, bitmap.width, bitmap.height)
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val srcIn = paint?.xfermode != null
        paintPixels { x, y, under ->
            val sx = from.left + ((x - dst.left) * from.width() / dst.width()).toInt()
            val sy = from.top + ((y - dst.top) * from.height() / dst.height()).toInt()
            if (!dst.contains(x.toInt(), y.toInt()) || (srcIn && under ushr 24 == 0)) null else pixels[sy * bitmap.width + sx]
        }
    }

    /** Sets each pixel of the target for which [colour] (of the pixel's centre and its colour now) gives one. */
    private fun paintPixels(colour: (Float, Float, Int) -> Int?) {
        val bitmap = target ?: return
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        for (y in 0 until bitmap.height) for (x in 0 until bitmap.width) {
            colour(x + 0.5f, y + 0.5f, pixels[y * bitmap.width + x])?.let { pixels[y * bitmap.width + x] = it }
        }
        bitmap.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    }
}
