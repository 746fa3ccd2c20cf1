/*
 * Wraps the white-label request made through WhiteLabel.initialize so that its duration and status
 * code are logged as a request_time metric. It uses the same timing pattern as the client config,
 * with its own requestStartTime field.
 */
package com.jaltezo.sdk.config

import com.jaltezo.common.Constants
import com.jaltezo.common.JalteZoSDKUtils
import com.jaltezo.common.WhiteLabel
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.common.metrics.MetricLoggingRequest
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.github.kittinunf.fuel.core.Response
import java.net.HttpURLConnection

internal object WhiteLabelConfig {

    @JvmField
    var requestStartTime = 0L

    suspend fun getWhiteLabel(
        journeyDefId: String,
        locale: String?,
        token: String
    ): Response? {
        var whiteLabelResponse: Response? = null

        // Stays 200 if WhiteLabel.initialize throws, and becomes 0 if it returns null.
        var responseCode = HttpURLConnection.HTTP_OK
        try {
            requestStartTime = System.currentTimeMillis()
            whiteLabelResponse = WhiteLabel.initialize(journeyDefId, locale, token)
            responseCode = whiteLabelResponse?.statusCode ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Logged in finally, so a metric is recorded even when the call throws.
            val dimensions = ArrayList<Dimension>()
            dimensions.add(Dimension("api_url", Constants.WHITE_LABEL_URL))
            dimensions.add(
                Dimension(
                    "response_status_code",
                    responseCode.toString(),
                )
            )

            recordRequestMetric(
                "request_time",
                dimensions
            )
        }
        // Null when the call threw or returned no response.
        return whiteLabelResponse
    }

    fun recordRequestMetric(
        metric: String,
        dimensions: ArrayList<Dimension>
    ) {
        val requestTime = System.currentTimeMillis() - requestStartTime
        JalteZoSDKMetricLogger.logMetric(
            MetricLoggingRequest(
                name = metric,
                value = requestTime.toString(),
                timestamp = JalteZoSDKUtils.getUTCTimestamp(),
                dimensions = dimensions
            )
        )
    }
}
