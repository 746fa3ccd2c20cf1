/*
 * Fetches a journey definition over HTTP with Fuel, bridges Fuel's callback into a coroutine, and
 * records how long the request took as a metric. getJourneyDefinition stamps the shared
 * requestStartTime, waits for the response, and parses it with JourneyDefDeserializer. Whatever
 * the outcome, it then calls logRequestTime, which reads that same timestamp to compute the
 * elapsed time.
 */
package com.jaltezo.sdk.config

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.httpGet
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltezo.common.Constants
import com.jaltezo.common.JalteZoSDKUtils
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.common.metrics.MetricLoggingRequest
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.JourneyDefinitionSchema
import java.io.Reader
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object JourneyDefConfig {

    /**
     * Shared across calls: each request sets it when it starts, and logRequestTime reads it to
     * compute the elapsed time.
     */
    private var requestStartTime: Long = 0

    internal suspend fun getJourneyDefinition(
        journeyDefId: String,
        authToken: String,
    ): JourneyDefinitionSchema? {

        // Stays 200 unless the response handler runs and overwrites it with the real status code,
        // so an exception thrown before any response arrives is logged with 200.
        var responseStatusCode = 200

        val urlParams =
            listOf("journeyDefId" to journeyDefId, "isJaltezoSdk" to "true")

        return try {
            requestStartTime = System.currentTimeMillis()
            val gson = Gson()
            // Suspends until Fuel's handler resumes the continuation. A Failure resumes with its
            // error, which is thrown here and turned into a null result by the catch below.
            suspendCoroutine {
                Constants.GET_JOURNEY_DEFINITION_URL.httpGet(urlParams)
                    .header("authorization", "Bearer $authToken")
                    .responseObject(JourneyDefDeserializer(gson),
                        handler = { _, response, result ->
                            responseStatusCode = response.statusCode
                            when (result) {
                                is com.github.kittinunf.result.Result.Success -> it.resume(result.value)
                                is com.github.kittinunf.result.Result.Failure -> it.resumeWithException(
                                    result.error
                                )
                            }
                        }
                    )
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            null
        } finally {
            // The request time is logged for success and failure alike
            val dimensions = ArrayList<Dimension>()
            dimensions.add(Dimension("api_url", Constants.GET_JOURNEY_DEFINITION_URL))
            dimensions.add(Dimension("response_status_code", responseStatusCode.toString()))
            logRequestTime(
                "request_time",
                dimensions
            )
        }
    }

    fun logRequestTime(metric: String, dimensions: ArrayList<Dimension>) {
        // Milliseconds since the last stored start: for example, a start of 1000 and a current
        // time of 1250 give the value "250".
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

    internal class JourneyDefDeserializer(private val gson: Gson) :
        ResponseDeserializable<JourneyDefinitionSchema> {
        override fun deserialize(reader: Reader): JourneyDefinitionSchema {
            return gson.fromJson(
                reader,
                object : TypeToken<JourneyDefinitionSchema>() {}.type
            )
        }
    }

}
