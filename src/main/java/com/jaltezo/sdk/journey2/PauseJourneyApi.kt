package com.jaltezo.sdk.journey2

import com.jaltezo.common.Constants
import com.jaltezo.common.log.Log
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.JourneyCancelledInfo
import com.jaltezo.sdk.data.models.NextCorrectiveAction
import com.jaltezo.sdk.data.models.RemoteError

internal suspend fun JourneyViewModel.pauseJourneyApi() {
    // Stays 200 unless an JalteZoError is caught, so request_time reports success for a normal
    // return.
    var statusCode = 200
    try {
        val journeyId = JalteZoInternal.journeyInfo.journeyId!!
        val remoteResponse = repository.pauseJourney(journeyId)
        // Only reached when pauseJourney succeeds. The host gets the cancellation before
        // remoteResponse is published.
        JalteZoInternal.journeyCallbacks?.onJourneyCancelled(JourneyCancelledInfo(journeyId = JalteZoInternal.journeyInfo.journeyId ?: ""))
        this@pauseJourneyApi.remoteResponse.value = remoteResponse
    } catch (e: JalteZoError) {
        Log.log(e)

        remoteError.value = RemoteError(e, NextCorrectiveAction.NONE)
        statusCode = e.httpErrorCode
        JalteZoSDKMetricLogger.logExceptionEvent(
            "general_exception", e, buildMetricDimensions(), null, Constants.PAUSE_JOURNEY_URL
        )
    } finally {
        // Runs on success and on a caught JalteZoError, so the indicator never stays visible after
        // the request ends.
        hideProgressIndicator()
        JalteZoSDKMetricLogger.logTimeElapsedMetricEvent(
            "request_time",
            arrayListOf(
                Dimension(
                    name = "api_url",
                    value = Constants.PAUSE_JOURNEY_URL
                ),
                Dimension(
                    name = "response_status_code",
                    value = statusCode.toString()
                )
            )
        )
    }
}
