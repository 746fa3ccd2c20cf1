/*
 * Stand-ins for device parts that Robolectric lacks, as shadows the document tests install: Google Play
 * services being present (the SDK's PlayServicesChecker), the camera frame's JPEG encoder
 * (YuvImage.compressToJpeg, native on a device and a no-op under Robolectric), and a camera preview
 * surface that has its Surface (Robolectric's SurfaceHolder gives none), and a PNG encoder that is
 * lossless whatever the quality, as a device's is (Robolectric's stores PNG uncompressed at quality 100).
 */
package com.jaltezo.sdk.document

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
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
class PngLossless : ShadowLegacyBitmap() {
    @Implementation override fun compress(format: Bitmap.CompressFormat, quality: Int, stream: OutputStream): Boolean =
        super.compress(format, if (format == Bitmap.CompressFormat.PNG) 0 else quality, stream)
}
