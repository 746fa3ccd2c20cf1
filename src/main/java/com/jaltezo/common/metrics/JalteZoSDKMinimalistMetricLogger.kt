/*
 * Sends metrics as authenticated HTTP POSTs in the background, tagging each with dimensions shared
 * by the whole session. init stores the session id and token and rebuilds the shared dimensions,
 * so it must run before logMetric for them to be attached. logMetric mutates the caller's request,
 * posts it as JSON, and traces the response status.
 */
package com.jaltezo.common.metrics

import com.github.kittinunf.fuel.Fuel
import com.google.gson.Gson
import com.jaltezo.common.Constants
import com.jaltezo.common.log.TraceLog

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object JalteZoSDKMinimalistMetricLogger {

    private var sdkSessionId : String = ""
    internal var authorizationToken : String? = ""

    private val commonDimensions: ArrayList<Dimension> = ArrayList<Dimension>()
    /**
     * Clearing first keeps repeated init calls from stacking duplicate entries.
     */
    private fun getCommonDimensions() {
        commonDimensions.clear()
        commonDimensions.add(Dimension("sdk_session_id", sdkSessionId))
        commonDimensions.add(Dimension("jaltezo_sdk_version", "5.1.5"))
        commonDimensions.add(Dimension("channel", "android-sdk"))
    }

    fun init(sdkSessionId: String, authorizationToken: String?) {
        this.sdkSessionId = sdkSessionId
        this.authorizationToken = authorizationToken
        getCommonDimensions()
    }

    fun logMetric(request: MetricLoggingRequest) {
        // This appends to the caller's own list, so logging the same request twice sends the
        // common dimensions twice.
        request.dimensions.addAll(commonDimensions)
        // Dimensions without a value are not sent
        request.dimensions.removeAll { it.value.isNullOrEmpty() }

        // With a null token nothing is sent, though the request has already been mutated above.
        if (authorizationToken != null) {
            // The method returns before the POST completes, so its outcome shows up only in the
            // trace log.
            GlobalScope.launch {
                val requestFuel = Fuel.post(Constants.METRIC_LOGGING_URL)
                    .header("Authorization", "Bearer $authorizationToken")
                // The endpoint expects a list of metrics
                requestFuel.body(Gson().toJson(listOf(request)))
                    .response { _, response, _ ->
                        TraceLog(
                            "METRIC_EVENT_COMPLETED_MIN",
                            request.name + " => " + response.statusCode
                        )
                    }
            }
        }
    }
}
