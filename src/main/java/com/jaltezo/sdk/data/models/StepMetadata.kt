/*
 * Holds timing, source and detection details of one capture step and flattens them into a JSON
 * object string keyed by snake_case names. The two Rect fields pass through BitmapEncoder before
 * they are written.
 */
package com.jaltezo.sdk.data.models

import android.graphics.Rect
import com.google.gson.Gson
import com.jaltezo.sdk.utils.bitmap.BitmapEncoder

internal data class StepMetadata(
    var startTime: Long = 0,
    var endTime: Long = 0,
    var captureType: String? = null,
    var mediaSource: String = "",
    var captureMethod: String? = null,
    var boundingBox: Rect? = null,
    var imageResolution: String? = null,
    var nfcVendor: String? = null,
    var nfcSDKVersionNumber: String? = null,
    var selectedType: String? = null,
    var documentOverlayBoundingBox: Rect? = null
) {
    fun toMapString(): String {
        // Times are written as decimal strings, so a startTime of 1500 becomes "1500". With a
        // plain Gson instance, entries whose value is null are dropped from the output.
        val map: Map<String, String?> = mapOf(
            "capture_start_time" to startTime.toString(),
            "capture_end_time" to endTime.toString(),
            "capture_type" to captureType,
            "media_source" to mediaSource,
            "capture_method" to captureMethod,
            "image_resolution" to imageResolution,
            "bounding_box" to
                    boundingBox?.let { BitmapEncoder.encode(it) },
            "document_overlay_bounding_box" to
                    documentOverlayBoundingBox?.let { BitmapEncoder.encode(it) },
            "nfc_sdk_version_number" to nfcSDKVersionNumber,
            "nfc_vendor" to nfcVendor,
            "selected_type" to selectedType

        )

        return Gson().toJson(map)
    }
}
