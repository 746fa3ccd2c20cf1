/*
 * Reports a skipped step to the backend and records how long the request took. Front document
 * sides and selfies first get a fresh recordingDurationTimestamp, and NFC steps are marked
 * concluded in the shared stepConcludedStates map. A JalteZoError from repository.skipStep is
 * logged and its HTTP code kept. The finally block always hides the progress indicator and logs
 * request_time with that code. Afterwards the step's concluded flag is set back to false.
 */
package com.jaltezo.sdk.journey2

import com.jaltezo.common.Constants
import com.jaltezo.common.JalteZoSDKUtils
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.Step.ProcessingStep

/** Sends a skipped step to the backend and logs the request time metric. */
suspend fun JourneyViewModel.skipStepApiCall(stepSettings: ProcessingStep) {
        markRequestStart()
        // Only these step types get a new timestamp; others send whatever value the field already
        // holds.
        if (stepSettings.isDocumentSideFront() || stepSettings.isSelfieStep()) {
        recordingDurationTimestamp =
        JalteZoSDKUtils.getUTCTimestamp()
        }
        if (stepSettings.nfcConfig?.performNFC == true) {
        // The map is changed in place and reposted; if it has no value yet, nothing is marked.
        if (JalteZoInternal.stepConcludedStates.value != null) {
        val stepStateMap =
        JalteZoInternal.stepConcludedStates.value as HashMap<Int, Boolean>
                stepStateMap.put(stepSettings.stepId, true)
        JalteZoInternal.stepConcludedStates.postValue(stepStateMap)
        }
        }
        // Stays 200 unless an JalteZoError supplies its HTTP code. Other exceptions escape, and 200
        // is still logged.
        var responseCode = 200
        try {
        repository.skipStep(
        stepSettings.stepId,
        stepSettings.stepType!!, recordingDurationTimestamp
                )
        // Cleared only on success; the JalteZoError path leaves isSubmitting as it was.
        journeyEvents.isSubmitting.postValue(false)
        } catch (ex: JalteZoError) {
        val generalExceptionDimensions = buildMetricDimensions()
        JalteZoSDKMetricLogger.logExceptionEvent(
        "general_exception", ex, generalExceptionDimensions, null,
        Constants.PROCESS_STEP_ASYNC_URL
                )

        responseCode = ex.httpErrorCode
        } finally {
        // Emit metric for request_time
        hideProgressIndicator()
        val dimensions = buildMetricDimensions(false, false, false, false, stepSettings.stepId)
        dimensions.add(
        Dimension(
        "api_url",
        Constants.PROCESS_STEP_ASYNC_URL
                    )
                )
        dimensions.add(
        Dimension(
        "response_status_code",
        responseCode.toString()))

        JalteZoSDKMetricLogger.logTimeElapsedMetricEvent(
        "request_time",
        dimensions
                )
        }

        // Not reached if a non-JalteZoError exception escapes, leaving an NFC step marked true.
        if (JalteZoInternal.stepConcludedStates.value != null) {
        val stepStateMap = JalteZoInternal.stepConcludedStates.value as HashMap<Int, Boolean>
        // Applies to every skipped step whenever the map exists, not only to NFC steps.
        stepStateMap.put(stepSettings.stepId, false)
        JalteZoInternal.stepConcludedStates.postValue(stepStateMap)
        }
}
