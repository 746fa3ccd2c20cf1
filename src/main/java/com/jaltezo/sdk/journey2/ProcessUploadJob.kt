/*
 * Forwards one step's upload to processUpload, adding the view model's recorded bytes and
 * recordingDurationTimestamp to the caller's arguments. The recording is read once here, so
 * processUpload sees either a non-empty array or null, never a zero-length one.
 */
package com.jaltezo.sdk.journey2

import android.graphics.Bitmap
import com.jaltezo.sdk.data.models.Step.ProcessingStep

suspend fun JourneyViewModel.processUploadJob(
    stepSettings: ProcessingStep,
    bitmap: Bitmap?,
    performanceMetricData: HashMap<String, String>,
    showRecordingAfterCapture: Boolean,
    metadata: String,
) {
            // An empty recording is sent as no recording
            val recordArray = if ((recordedBytes?.size ?: 0) > 0) {
                recordedBytes
            } else {
                null
            }
            processUpload(
                stepSettings = stepSettings,
                recordByteArray = recordArray,
                recordingTimestamp = recordingDurationTimestamp,
                bitmap = bitmap,
                performanceMetricData = performanceMetricData,
                showRecordingAfterCapture = showRecordingAfterCapture,
                metadata = metadata,
            )
}
