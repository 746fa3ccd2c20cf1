/*
 * Holds a document's raw bytes, MIME type, optional bitmap and Uri; getBitmap derives an image
 * from them.
 */
package com.jaltezo.sdk.data.models

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

data class StepDocument(
    val image: Bitmap?,
    val mimeType: String,
    val byteArray: ByteArray,
    val uri: Uri? = null
) {
    /**
     * A PDF yields null; otherwise the stored image wins, else the bytes are decoded, which gives
     * null for undecodable data.
     */
    fun getBitmap(): Bitmap? {
        if (mimeType == "application/pdf") return null
        return image ?: BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    }

    override fun toString(): String = "mimeType = $mimeType, Uri = $uri"
}
