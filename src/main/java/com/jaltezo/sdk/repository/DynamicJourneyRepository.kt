/*
 * Uploads a manually captured image for one step of the current journey. It looks the step up in
 * JalteZoInternal.processingSteps, notifies the step callback, submits the bytes with
 * manual-capture metadata, and then records the step as the last one uploaded.
 */
package com.jaltezo.sdk.repository

import com.jaltezo.common.JalteZoSDKUtils
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.MetaData
import com.jaltezo.sdk.data.models.StepCapturedInfo
import com.jaltezo.sdk.data.models.StepMetadata

class DynamicJourneyRepository : JourneyApiImpl() {

    suspend fun uploadFileStep(stepId: String, imageBytes: ByteArray) {

        // A null processingSteps list gives null here, so that case is reported as an invalid step
        // below.
        val stepToProcess =
            JalteZoInternal.processingSteps?.find { step -> step.stepId == stepId.toIntOrNull() }

        if (stepToProcess == null) {
            JalteZoInternal.journeyCallbacks?.onError(JalteZoError("empty_parameters", "Step id is invalid"))
            return
        }

        try {

            val res = System.currentTimeMillis()
            val meta =
                StepMetadata(
                    res,
                    System.currentTimeMillis(),
                    MetaData.CAPTURE_TYPE_MANUAL.meta,
                    MetaData.MEDIA_SOURCE_CLIENT.meta
                )

            JalteZoInternal.stepCallbacks?.onStepCaptured(
                StepCapturedInfo(stepId, null, null, null, null)
            )

            // A null stepType throws here. Like any other exception from the submission, it is
            // reported to journeyCallbacks as internal_server_error.
            submitStepData(
                stepToProcess.stepId,
                stepToProcess.stepType!!,
                imageBytes,
                null,
                null,
                meta.toMapString(),
                "2",
                JalteZoSDKUtils.getUTCTimestamp()
            )

            // Only reached when submitStepData returns without throwing.
            JalteZoInternal.lastUploadedStepId = stepToProcess.stepId.toString()

        } catch (interruptedException: InterruptedException) {
            // A cancelled upload is not reported as an error
        } catch (e: Exception) {
            JalteZoInternal.journeyCallbacks?.onError(
                JalteZoError(
                    "internal_server_error",
                    e.message
                )
            )
        }
    }
}
