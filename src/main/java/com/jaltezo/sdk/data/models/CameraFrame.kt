/*
 * Holds one camera frame as an NV21 byte buffer with its width, height and rotation, and turns it
 * into an ML Kit InputImage or a Bitmap. getBitmap compresses the YUV data to JPEG at quality 80,
 * decodes it back, transforms it and caches the result. deepCopy gives the new frame its own
 * buffer of the same bytes.
 */
package com.jaltezo.sdk.data.models

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import com.google.mlkit.vision.common.InputImage
import com.jaltezo.common.log.TraceLog
import com.jaltezo.sdk.utils.bitmap.BitmapEncoder
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

data class CameraFrame(
    val byteBuffer: ByteBuffer,
    var width: Int = 0,
    var height: Int = 0,
    var rotationDegrees: Int = 0
) {
    /**
     * Cache for getBitmap. After a failed conversion it holds null, so the next call tries again.
     */
    private var _bitmap : Bitmap? = null
    fun close(){}

    fun deepCopy(): CameraFrame {
        val copiedImageBuffer =
            ByteBuffer.allocate(byteBuffer.capacity()).apply {
                // Rewinding first makes put copy from position 0 up to the source limit. Rewinding
                // again afterwards undoes the advance that put makes to the source position.
                byteBuffer.rewind()
                put(byteBuffer)
                byteBuffer.rewind()
                // Flip sets the copy's limit to the number of bytes written and its position to 0,
                // so a source with limit below capacity keeps that limit.
                flip()
            }

        return CameraFrame(copiedImageBuffer,width,height,rotationDegrees)
    }

    // Builds an InputImage from the NV21 ByteBuffer
    fun getInputImage(rotation: Int? = null): InputImage {
         // A non-null rotation argument overrides the stored rotationDegrees for this image only.
         return InputImage.fromByteBuffer(
            byteBuffer,
            width,
            height,
            rotation ?: rotationDegrees,
            ImageFormat.NV21 // Ensure the format matches your data
        )
    }

    fun getBitmap(): Bitmap?{
        // A cached bitmap is reused only while it has not been recycled. A recycled one is rebuilt
        // from the buffer.
        if(_bitmap != null && !_bitmap!!.isRecycled){
            return _bitmap
        }

        val imageBuffer = byteBuffer
        val imageWidth = width
        val imageHeight = height

        // Convert ByteBuffer to byte array
        imageBuffer.rewind()
        // The array is sized by the limit, not the capacity, so bytes past the limit are not
        // converted.
        val arr = ByteArray(imageBuffer.limit())
        imageBuffer.get(arr, 0, arr.size)

        val result = try {
            // Create YuvImage
            val yuvImage = YuvImage(
                arr,
                ImageFormat.NV21,
                imageWidth,
                imageHeight,
                null
            )

            // Create output stream and compress to JPEG
            val out = ByteArrayOutputStream()
            // The crop rectangle spans the whole frame.
            yuvImage.compressToJpeg(Rect(0, 0, imageWidth, imageHeight), 80, out)
            val imageBytes = out.toByteArray()

            // Decode the JPEG bytes into a bitmap
            val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)

            // Close output stream
            out.close()

            // Transform bitmap
            BitmapEncoder.transform(bitmap, 0, false, false)

        } catch (e: Exception) {
            // Any exception is logged and yields null, which is then stored in the cache.
            TraceLog("VisionProcessorBase", "Error: ${e.message}")
            null
        }
        _bitmap = result
        return result
    }

}
