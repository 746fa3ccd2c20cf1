/*
 * Builds and sends one step submission and returns whatever repository.submitStepData gives back.
 * A bitmap, if present, becomes JPEG bytes at quality 90; otherwise no image bytes are passed. The
 * metric map is turned into JSON with a new Gson instance.
 */
package com.jaltezo.sdk.journey2

import android.graphics.Bitmap
import com.google.gson.Gson
import com.jaltezo.sdk.data.models.Step.ProcessingStep
import java.io.ByteArrayOutputStream

/** Submits the step data, with the captured image compressed as JPEG, and returns the response. */
suspend fun JourneyViewModel.processStepApiCall(
            stepSettings: ProcessingStep,
            recordByteArray: ByteArray?,
            bitmap: Bitmap?,
            performanceMetricData: HashMap<String, String>,
            recordingTimestamp: Long,
            metadata: String
        ): Any? {
            val stepId = stepSettings.stepId
            // A step without a stepType throws here, before any compression or request.
            val stepType = stepSettings.stepType!!
            val imageBytes = bitmap?.let {
                val outputStream = ByteArrayOutputStream()
                it.compress(
                    Bitmap.CompressFormat.JPEG,
                    90,
                    outputStream
                )
                outputStream.toByteArray()
            }
            return repository.submitStepData(
                stepId, stepType, recordByteArray, imageBytes,
                Gson().toJson(performanceMetricData),
                metadata, "2", recordingTimestamp
            )
}
