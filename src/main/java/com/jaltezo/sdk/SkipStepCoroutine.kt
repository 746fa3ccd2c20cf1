package com.jaltezo.sdk

import com.jaltezo.common.JalteZoSDKUtils
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.StepSkippedInfo
import com.jaltezo.sdk.repository.DynamicJourneyRepository
import com.jaltezo.sdk.repository.JaltezoApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SkipStepCoroutine(
    private val stepId: String
) {
    suspend operator fun invoke() {
        try {
            // A non-numeric stepId, or one not among processingSteps, matches nothing and returns
            // without any callback.
            val savedStep =
                JalteZoInternal.processingSteps?.firstOrNull { it.stepId == stepId.toIntOrNull() } ?: return
            // Front document sides and selfies start a new timing window
            if (savedStep.isDocumentSideFront() || savedStep.isSelfieStep()) {
                // Other steps send the previous timestamp, staying in the current window.
                JalteZoInternal.lastTimestamp = JalteZoSDKUtils.getUTCTimestamp()
            }
            val journeyApi: JaltezoApi = DynamicJourneyRepository()
            journeyApi.skipStep(savedStep.stepId, savedStep.stepType, JalteZoInternal.lastTimestamp)
            // Step and error callbacks are delivered on the main thread.
            withContext(Dispatchers.Main) {
                NotifyStepSkipped(stepId).invoke()
            }
        } catch (e: JalteZoError) {
            withContext(Dispatchers.Main) {
                NotifyError(e).invoke()
            }
        }
    }

    class NotifyStepSkipped(
        private val stepId: String
    ) {
        suspend operator fun invoke() {
            JalteZoInternal.stepCallbacks?.onStepSkipped(StepSkippedInfo(stepId))
        }
    }

    class NotifyError(
        private val error: JalteZoError
    ) {
        suspend operator fun invoke() {
            JalteZoInternal.journeyCallbacks?.onError(error)
        }
    }
}
