/*
 * Finishes the current journey through the repository, notifying host callbacks on success, or on
 * a JalteZoError publishing a RemoteError and an exception metric. Afterwards a request_time
 * metric with the status code is logged, and exit is requested only for status 200.
 */
package com.jaltezo.sdk.journey2

import com.jaltezo.common.Constants
import com.jaltezo.common.log.Log
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.JourneyCompletedInfo
import com.jaltezo.sdk.data.models.NextCorrectiveAction
import com.jaltezo.sdk.data.models.RemoteError

internal suspend fun JourneyViewModel.completeJourneyApi() {
    // Stays 200 unless an JalteZoError is caught, so the metric and exit check in finally treat a
    // normal return as success.
    var statusCode = 200
    try {
        repository.finishJourney(JalteZoInternal.journeyInfo.journeyId!!)
        // Reached only when finishJourney returns normally, so the host hears of completion only
        // after that call succeeds.
        JalteZoInternal.journeyCallbacks?.onJourneyCompleted(
            JourneyCompletedInfo(JalteZoInternal.journeyInfo.journeyId!!, true)
        )
    } catch (e: JalteZoError) {
        Log.log(e)

        remoteError.value = RemoteError(e, NextCorrectiveAction.NONE)
        // The caught code replaces 200, so a 404, say, is reported in request_time and skips the
        // exit request below.
        statusCode = e.httpErrorCode
        JalteZoSDKMetricLogger.logExceptionEvent(
            "general_exception", e, buildMetricDimensions(), null, Constants.COMPLETE_JOURNEY_URL
        )
    } finally {
        JalteZoSDKMetricLogger.logTimeElapsedMetricEvent(
            "request_time",
            arrayListOf(
                Dimension(
                    name = "api_url",
                    value = Constants.COMPLETE_JOURNEY_URL
                ),
                Dimension(
                    name = "response_status_code",
                    value = statusCode.toString()
                ),
                Dimension(
                    name = "journey_id",
                    value = JalteZoInternal.journeyInfo.journeyId
                )
            )
        )

        if (statusCode == 200) {
            exitRequested.value = true
        }
        // Hidden both on success and after a caught error, so the indicator never outlasts the
        // request.
        hideProgressIndicator()
    }
}
