package com.jaltezo.sdk.config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltezo.common.Constants
import com.jaltezo.common.JalteZoSDKUtils
import com.jaltezo.common.log.Log
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.common.metrics.MetricLoggingRequest
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.ClientSDKConfigResponse
import d6.b_2
import e6.a0_2
import e6.b0_2
import e6.j_2
import e6.n_2
import e6.v_2
import l6.a_2
import java.io.Reader
import java.net.HttpURLConnection
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

internal object ClientSdkConfig {

    /**
     * Shared by every call, so a later call overwrites the start time before an earlier call logs
     * its metric.
     */
    @JvmField
    var requestStartTime = 0L

    suspend fun initializeBaseAPI(journeyDefId: String, locale: String, token: String) {
        Log.recordMethod()
        val params = listOf("journeyDefId" to journeyDefId, "locale" to locale)

        // Shared with the response callback, which stores the received status code
        val responseCode = Ref.IntRef()
        // Stays 200 if the request fails before the callback stores a code.
        responseCode.element = HttpURLConnection.HTTP_OK
        val endpointUrl = Constants.CLIENT_SDK_CONFIG_URL

        try {
            // Make an API call to fetch configuration data
            requestStartTime = System.currentTimeMillis()
            // Suspends until the callback resumes it. The callback must resume exactly once, since
            // a second resume throws.
            suspendCoroutine<Unit> {
                val request: v_2 = b_2.a(endpointUrl, params)
                    .q("authorization", "Bearer $token")
                j_2.a(
                    request,
                    GsonResponseDeserializer(Gson()),
                    ClientSdkConfigCallback(
                        responseCode,
                        it
                    )
                )
            }
        } catch (e: Exception) {
            // Exceptions are printed, not rethrown, so the caller carries on with the settings
            // already in place.
            e.printStackTrace()
        } finally {
            // Runs on success and failure alike, so every attempt logs a request_time metric.
            val dimensions = ArrayList<Dimension>()
            dimensions.add(Dimension("api_url", endpointUrl))
            dimensions.add(
                Dimension(
                    "response_status_code",
                    responseCode.element.toString(),
                )
            )
            recordRequestMetric(
                "request_time",
                dimensions
            )
        }
    }

    fun recordRequestMetric(
        metric: String,
        dimensions: ArrayList<Dimension>
    ) {
        // Elapsed milliseconds since requestStartTime. For example, a start of 1000 and a current
        // time of 1250 give "250".
        val requestTime = System.currentTimeMillis() - requestStartTime
        JalteZoSDKMetricLogger.logMetric(
            MetricLoggingRequest(
                metricKey = metric,
                value = requestTime.toString(),
                timestamp = JalteZoSDKUtils.getUTCTimestamp(),
                dimensions = dimensions
            )
        )
    }

    class ClientSdkConfigTypeToken : TypeToken<ClientSDKConfigResponse>()

    class GsonResponseDeserializer(private val gson: Gson) : b0_2 {

        override fun deserialize(reader: Reader): Any = gson.fromJson(
            reader,
            ClientSdkConfigTypeToken().type
        )

    }

    class ClientSdkConfigCallback(
        private val statusCode: Ref.IntRef,
        private val continuation: Continuation<Unit>
    ) : (v_2, a0_2, a_2) -> Unit {

        override fun invoke(request: v_2, response: a0_2, result: a_2) {
            statusCode.element = response.e()

            when (result) {
                is a_2.b_2 -> {
                    val error = result.a() as n_2
                }
                is a_2.c_2 -> {
                    val responseBody = result.a() as ClientSDKConfigResponse
                    // A null or empty value keeps the current base URL. Trailing slashes are
                    // dropped, so "api/v1//" becomes "api/v1".
                    if (!responseBody.baseServiceUrl.isNullOrEmpty()) {
                        Constants.API_BASE_URL = responseBody.baseServiceUrl.trim().trimEnd('/')
                    }
                    if (responseBody.customerId != null) {
                        JalteZoInternal.sessionToken = responseBody.customerId
                        JalteZoSDKMetricLogger.addCommonDimension(
                            "customer_id",
                            JalteZoInternal.sessionToken
                        )
                    }
                    // Overwritten on every successful response.
                    JalteZoInternal.introScreen = responseBody.introScreen
                    JalteZoInternal.collectDeviceIntel = responseBody.enableDeviceMetrics
                }
            }
            // Runs for every result, so the suspended caller is always resumed.
            continuation.resume(Unit)
        }
    }
}
