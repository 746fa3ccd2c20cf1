package com.jaltezo.sdk.journey2

import android.graphics.Bitmap
import com.jaltezo.common.JalteZoSDKUtils
import com.jaltezo.common.log.TraceLog
import com.jaltezo.sdk.data.models.UploadVideoStatus
import kotlinx.coroutines.*

/**
 * Body of processNextStep: starts the upload of the current step, waits for it when the capture
 * session was recorded, then moves on to the next step on the main thread.
 */
suspend fun JourneyViewModel.uploadStepAndNavigate(
    bitmap: Bitmap?,
    performanceMetricData: HashMap<String, String>,
    showRecordingAfterCapture: Boolean,
    onResult: ((Boolean) -> Unit)?,
) {
            // Front document sides and selfies restart the recording timestamp here; the upload
            // reads it as recordingDurationTimestamp.
            val stepSettings = currentStep
            if (stepSettings?.isDocumentSideFront() == true || stepSettings?.isSelfieStep() == true) {
                recordingDurationTimestamp = JalteZoSDKUtils.getUTCTimestamp()
            }

            if (stepSettings == null) {
                return
            }

            // Without recorded bytes nothing is uploaded, no navigation happens and onResult is
            // never called.
            if (recordedBytes == null) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                this@uploadStepAndNavigate.journeySummaryPollerJob()
            }
            // The upload runs in GlobalScope, so it outlives this call. It sends the metadata as it is
            // now, since moving on to the next step resets it.
            val metadata = stepMetadata.toMapString()
            val uploadJob = GlobalScope.async {
                this@uploadStepAndNavigate.processUploadJob(stepSettings, bitmap, performanceMetricData, showRecordingAfterCapture, metadata)
            }

            // Only recorded sessions wait for the upload; a failed video upload stops navigation.
            // Otherwise navigation proceeds while the upload continues.
            if ((stepSettings.recordCaptureSession == true) && hasRecording(stepSettings.stepId)) {
                uploadJob.await()
                if (uploadVideoStatus.value == UploadVideoStatus.Failed) {
                    return
                }
            }
            TraceLog(logTag, "processNextStep nextStepId ${stepSettings.nextStepId}")
            withContext(Dispatchers.Main) {
                this@uploadStepAndNavigate.navigateToNextStep(stepSettings, onResult)
            }
}
