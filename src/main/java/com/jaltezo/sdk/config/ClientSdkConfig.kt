/*
 * Runs the SDK's startup network calls through Fuel: a POST that trades the client key for a
 * bearer token, a GET that fetches the configuration for a journey, and collection of device
 * signals. Each callback-based request becomes a suspend function through suspendCoroutine, which
 * resumes once the Fuel callback fires. The configuration callback writes its results into shared
 * state in JalteZoInternal and Constants.API_BASE_URL, so later requests see those values only
 * after initializeBaseAPI returns. Timing uses the object-wide requestStartTime, which is set just
 * before the GET and read by recordRequestMetric.
 */
package com.jaltezo.sdk.config

import android.content.Context
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.core.response
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltezo.common.Constants
import com.jaltezo.stub.deviceintel.DeviceIntelClient
import device.probe.JsonWrapper
import device.probe.ProbeConfig
import com.jaltezo.common.JalteZoSDKUtils
import com.jaltezo.common.log.Log
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.common.metrics.MetricLoggingRequest
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.ClientSDKConfigResponse
import com.jaltezo.sdk.data.models.DeviceIntelDto
import com.jaltezo.sdk.data.models.InitializeSDKResponse
import com.jaltezo.sdk.data.models.JalteZoError
import java.io.Reader
import java.net.HttpURLConnection
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object ClientSdkConfig {

    /**
     * Epoch milliseconds at which the current timed request started; recordRequestMetric measures
     * elapsed time from this value.
     */
    @JvmField
    var requestStartTime = 0L

    /**
     * Signs in with the decoded client key. The bearer token of the answer is kept in
     * JalteZoInternal.authToken, which every later request sends; a failed sign-in throws a
     * JalteZoError.
     */
    suspend fun initializeSdk(clientKey: String): InitializeSDKResponse? {
        Log.recordMethod()
        val data = suspendCoroutine<InitializeSDKResponse?> { continuation ->
            Constants.INITIALIZE_SDK_URL.httpPost(listOf("client_key" to clientKey))
                .response(InitializeSdkDeserializer(Gson())) { _, _, result ->
                    when (result) {
                        is Result.Success -> continuation.resume(result.value)
                        is Result.Failure -> continuation.resumeWithException(JalteZoError.fromFuelError(result.error))
                    }
                }
        }
        // A null parsed body leaves authToken null rather than keeping an earlier token.
        JalteZoInternal.authToken = data?.authorizationToken
        return data
    }

    /** Collects the device's signals (device.probe) and has the device-intelligence client name the device. */
    suspend fun fetchDeviceIntel(context: Context): DeviceIntelDto {
        val signals = withContext(Dispatchers.IO) {
            // Collection runs on the IO dispatcher, and the collected result is serialized with
            // JsonWrapper before being handed to the client.
            JsonWrapper.toJson(ProbeConfig(context, emptyList<Any>(), "jaltezo", false, emptyList<Any>()).collect())
        }
        // VisitorIdLambda holds the continuation, so this suspends until that callback resumes it.
        return suspendCoroutine { DeviceIntelClient(signals).getVisitorId(VisitorIdLambda(it)) }
    }

    /**
     * Fetches the configuration for a journey with the given bearer token, lets
     * ClientSdkConfigCallback apply it to shared state, then logs a request_time metric.
     * Exceptions are caught and printed rather than rethrown.
     */
    suspend fun initializeBaseAPI(journeyDefId: String, locale: String?, token: String) {
        Log.recordMethod()
        val params = listOf("journeyDefId" to journeyDefId, "locale" to locale)

        // Shared with the response callback, which stores the received status code
        val responseCode = Ref.IntRef()
        // Starts at 200, so the metric reports 200 unless the callback records another code.
        responseCode.element = HttpURLConnection.HTTP_OK
        val endpointUrl = Constants.CLIENT_SDK_CONFIG_URL

        try {
            // Make an API call to fetch configuration data
            requestStartTime = System.currentTimeMillis()
            // Suspends until ClientSdkConfigCallback resumes it. The callback resumes with Unit on
            // success and on failure alike, so an HTTP error does not throw here.
            suspendCoroutine<Unit> {
                val request: Request = endpointUrl.httpGet(params)
                    .header("authorization", "Bearer $token")
                request.response(
                    ClientSdkConfigDeserializer(Gson()),
                    ClientSdkConfigCallback(
                        responseCode,
                        it
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs whether or not the request threw, so a metric is logged for every call,
            // carrying the URL and the last recorded status code.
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
        // If requestStartTime is 1000 and the clock reads 1250, the logged value is "250".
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

    /**
     * Subclassing TypeToken captures the generic type, so Gson can build a ClientSDKConfigResponse
     * from it.
     */
    class ClientSdkConfigTypeToken : TypeToken<ClientSDKConfigResponse>()

    class InitializeSdkDeserializer(private val gson: Gson) : ResponseDeserializable<InitializeSDKResponse> {
        override fun deserialize(reader: Reader): InitializeSDKResponse? =
            gson.fromJson(reader, InitializeSDKResponse::class.java)
    }

    /**
     * Typed as Any so that it matches the callback's Result<Any, FuelError>; the callback casts
     * the value back to ClientSDKConfigResponse.
     */
    class ClientSdkConfigDeserializer(private val gson: Gson) : ResponseDeserializable<Any> {

        override fun deserialize(reader: Reader): Any = gson.fromJson(
            reader,
            ClientSdkConfigTypeToken().type
        )

    }

    class ClientSdkConfigCallback(
        private val statusCode: Ref.IntRef,
        private val continuation: Continuation<Unit>
    ) : (Request, Response, Result<Any, FuelError>) -> Unit {

        override fun invoke(request: Request, response: Response, result: Result<Any, FuelError>) {
            // The status code is stored before the result is checked, so failed responses also
            // report their code to the metric.
            statusCode.element = response.statusCode

            when (result) {
                is Result.Failure -> {
                }
                is Result.Success -> {
                    val responseBody = result.value as ClientSDKConfigResponse
                    if (!responseBody.baseServiceUrl.isNullOrEmpty()) {
                        // Strips surrounding whitespace and every trailing slash, so " host/v1// "
                        // becomes "host/v1". An empty or null value leaves the current base URL
                        // unchanged.
                        Constants.API_BASE_URL = responseBody.baseServiceUrl!!.trim().trimEnd('/')
                    }
                    // A null customerId keeps the previous value and leaves the common metric
                    // dimension unchanged.
                    if (responseBody.customerId != null) {
                        JalteZoInternal.customerId = responseBody.customerId
                        JalteZoSDKMetricLogger.addCommonDimension(
                            "customer_id",
                            JalteZoInternal.customerId
                        )
                    }
                    // Unlike customerId, these two fields are overwritten even when the response
                    // omits them.
                    JalteZoInternal.introScreen = responseBody.introScreen
                    JalteZoInternal.collectDeviceIntel = responseBody.enableDeviceMetrics
                }
            }
            // Resumes exactly once after either branch, which ends the suspension in
            // initializeBaseAPI.
            continuation.resume(Unit)
        }
    }
}
