/*
 * Tells the repository that the current record's data has been uploaded, then logs how long the
 * request took as a request_time metric. The metric is written in the finally block, so it is
 * logged whether the call succeeds, is interrupted or fails with a JalteZoError. It is tagged with
 * the step id, the API URL and the response status code.
 */
package com.jaltezo.sdk.journey2

import com.jaltezo.common.Constants
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.JalteZoError

suspend fun JourneyViewModel.acknowledgeVideoUploaded(stepId: Int) {
    // With no record id, nothing is sent and no metric is logged.
    val currentRecordId = recordId.value ?: return
    // This is taken before the request so the elapsed time covers the whole repository call.
    val requestTimeMetricStartTime = System.currentTimeMillis()
    // Stays 200 unless a JalteZoError is caught.
    var statusCode = 200
    try {
        val journeyId = JalteZoInternal.journeyInfo.journeyId
        repository.acknowledgeDataUploaded(journeyId!!, currentRecordId)
    } catch (e: InterruptedException) {
        e.printStackTrace()
    } catch (e: JalteZoError) {
        e.printStackTrace()
        statusCode = e.httpErrorCode
        JalteZoSDKMetricLogger.logExceptionEvent(
            "general_exception", e, null, null, Constants.ACKNOWLEDGE_DATA_UPLOADED_URL, false
        )
    } finally {
        // Calculate the time elapsed
        val requestTimeMetricDimensions = buildMetricDimensions(false, false, false, false, stepId)
        requestTimeMetricDimensions.add(
            Dimension(
                "api_url", Constants.ACKNOWLEDGE_DATA_UPLOADED_URL
            )
        )
        requestTimeMetricDimensions.add(
            Dimension(
                "response_status_code", statusCode.toString()
            )
        )
        JalteZoSDKMetricLogger.logTimeElapsedMetricEvent(
            "request_time",
            requestTimeMetricDimensions,
            requestTimeMetricStartTime
        )
    }
}
