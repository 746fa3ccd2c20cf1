/*
 * Hands the step's video upload straight to prepareVideoUpload.
 */
package com.jaltezo.sdk.journey2

import com.jaltezo.sdk.data.models.Step.ProcessingStep

suspend fun JourneyViewModel.uploadStepVideoApiCall(stepSettings: ProcessingStep) {
            prepareVideoUpload(stepSettings)
}
