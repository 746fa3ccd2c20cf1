/*
 * Collects metric and exception events and posts them as JSON to a metrics endpoint. init stores
 * the session id and builds a shared list of common dimensions from device headers, locale,
 * package name and host app version, and addCommonDimension replaces or appends entries in that
 * list. logExceptionEvent and logTimeElapsedMetricEvent each build a MetricLoggingRequest and pass
 * it to logMetric. logMetric adds the journey mode and the common dimensions, drops empty values
 * and sends the request on a coroutine. Until init runs, the common list is empty, so events carry
 * only their own dimensions.
 */
package com.jaltezo.sdk.data.metrics

import android.content.Context
import android.content.pm.PackageInfo
import com.google.gson.Gson
import com.jaltezo.common.Constants
import com.jaltezo.common.JalteZoSDKUtils
import com.jaltezo.common.log.TraceLog
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.common.metrics.ExceptionAlerts
import com.jaltezo.common.metrics.MetricLoggingRequest
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.WorkflowMode
import com.jaltezo.sdk.journey.common.JourneyMode
import com.jaltezo.sdk.journey.events.DeviceInfoHeaders
import com.github.kittinunf.fuel.Fuel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale

object JalteZoSDKMetricLogger {
    /**
     * Start times read by logTimeElapsedMetricEvent when no explicit startTime is given; callers
     * set them before the timed work.
     */
    var screenStartTime: Long = 0
    var requestStartTime: Long = 0


    private var sdkSessionId: String = ""

    /**
     * Shared across all events; init clears and rebuilds it, and logMetric appends its contents to
     * every request.
     */
    private val commonDimensions: ArrayList<Dimension> = ArrayList()
    private fun collectCommonDimensions(
        context: Context,
        journeyDefinitionId: String,
        applicantId: String?
    ) {
        // Only device header keys in this list become common dimensions; every other header is
        // ignored.
        val settingsArray = listOf(
            "channel",
            "jaltezo_sdk_version",
            "os_version",
            "manufacturer",
            "model_name",
            "form_factor",
            "host_app_framework",
        )
        val headers = DeviceInfoHeaders.buildHeaders(context, true)
        commonDimensions.clear()
        for (entry in headers) {
            if (entry.key in settingsArray) {
                commonDimensions.add(Dimension(entry.key, entry.value))
            }
        }

        commonDimensions.add(Dimension("sdk_session_id", sdkSessionId))
        commonDimensions.add(Dimension("journey_def_id", journeyDefinitionId))
        if (applicantId != null) {
            commonDimensions.add(Dimension("user_id", applicantId))
        }
        commonDimensions.add(Dimension("device_language", Locale.getDefault().language))
        commonDimensions.add(Dimension("host_app_name", context.packageName))
        // The host app version is added only when the package lookup succeeds and versionName is
        // non-null; otherwise the exception is swallowed and the dimension is simply absent.
        try {
            val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val version: String = packageInfo.versionName!!
            commonDimensions.add(Dimension("host_app_version", version))
        } catch (e: Exception) {
        }
    }

    /**
     * Returns true as soon as the exception message, lowercased with the default locale, contains
     * any blacklist entry. A null message never matches, so the result is false.
     */
    private fun isInBlacklist(e: Throwable): Boolean {
        var isInBlackList = false
        for (entry in ExceptionAlerts.getBlackList()) {
            isInBlackList = e.message?.lowercase(Locale.getDefault())
                ?.contains(entry) == true
            if (isInBlackList) {
                break
            }
        }
        return isInBlackList
    }

    /**
     * Removes only the first entry with this name and appends the new one at the end, so a
     * repeated call updates the value rather than adding a second copy. A null value is later
     * stripped by logMetric.
     */
    fun addCommonDimension(dimension: String, value: String?) {
        val index = commonDimensions.indexOfFirst { it.name == dimension }
        if (index >= 0) {
            commonDimensions.removeAt(index)
        }
        commonDimensions.add(Dimension(dimension, value))
    }

    fun init(
        context: Context,
        sdkSessionId: String,
        journeyDefId: String,
        applicantId: String?
    ) {
        this.sdkSessionId = sdkSessionId
        // The session id is stored first because collectCommonDimensions reads it into the
        // sdk_session_id dimension.
        collectCommonDimensions(context, journeyDefId, applicantId)
    }

    fun logExceptionEvent(
        metric: String,
        exception: Throwable,
        dims: ArrayList<Dimension>? = null,
        tag: String? = null,
        request: String? = null,
        isMetric: Boolean = false
    ) {
        // A list passed as dims is modified in place, so the caller's list also gains the tag,
        // api_url and raw_response entries.
        val dimensions: ArrayList<Dimension> = dims ?: ArrayList()
        if (tag != null) {
            dimensions.add(Dimension("tag", tag))
        }
        if (request != null) {
            dimensions.add(Dimension("api_url", request))
        }
        if (exception is JalteZoError) {
            // An JalteZoError with httpErrorCode -1 is never reported, and neither is one whose
            // message is on the blacklist.
            if (exception.httpErrorCode == -1) {
                return
            }
            if (isInBlacklist(exception)) {
                return
            }
            if (exception.rawResponse != null) {
                dimensions.add(Dimension("raw_response", exception.rawResponse))
            }
        }
        // The full stack trace is rendered to text and sent with the request, together with the
        // timestamp and dimensions.
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        exception.printStackTrace(pw)
        pw.flush()
        val timeStamp: Long = JalteZoSDKUtils.getUTCTimestamp()
        val metricLoggingRequest = MetricLoggingRequest(
            "metrics_frontend_exception",
            metric,
            sw.toString(),
            timeStamp,
            dimensions
        )
        logMetric(metricLoggingRequest)
    }

    fun logMetric(request: MetricLoggingRequest) {
        try {
            // DYNAMIC journeys report dynamic_async. Otherwise the workflow mode of the current
            // journey summary is used. Any other mode, or a missing summary, leaves mode null, and
            // that dimension is then removed below.
            var mode: String? = null
            if (JalteZoInternal.journeyMode == JourneyMode.DYNAMIC) {
                mode = "dynamic_async"
            } else {
                if (JalteZoInternal.journeySummary.value?.journeyDefinition?.workflowMode == WorkflowMode.SEQUENTIAL) {
                    mode = "simple_sequential_async"
                } else if (JalteZoInternal.journeySummary.value?.journeyDefinition?.workflowMode == WorkflowMode.MENU_BASED) {
                    mode = "simple_menu_based_async"
                }
            }
            request.dimensions.add(Dimension("sdk_journey_mode", mode))
            request.dimensions.addAll(commonDimensions)
            // Drop dimensions that carry no usable value
            request.dimensions.removeAll { it.value.isNullOrEmpty() || it.value == "null" }
            // The post runs on a coroutine, so logMetric returns without waiting. The only record
            // of the outcome is a trace line of the form "name => statusCode".
            GlobalScope.launch {
                Fuel.post(Constants.METRIC_LOGGING_URL)
                    .header("Authorization", "Bearer " + JalteZoInternal.authToken)
                    .body(Gson().toJson(listOf(request)))
                    .response { _, response, _ ->
                        TraceLog(
                            "METRIC_EVENT_COMPLETED",
                            request.name + " => " + response.statusCode
                        )
                    }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun logTimeElapsedMetricEvent(
        metric: String,
        dimensions: ArrayList<Dimension>,
        startTime: Long = 0
    ) {
        val endTime: Long = System.currentTimeMillis()
        // A positive startTime wins: with start 1000 and end 1600 the duration is 600 ms.
        // Otherwise "request_time" is measured from requestStartTime and every other metric from
        // screenStartTime.
        val duration: Long = if (startTime > 0) {
            endTime - startTime
        } else {
            if (metric == "request_time") {
                endTime - requestStartTime
            } else {
                endTime - screenStartTime
            }
        }
        // The reported timestamp comes from the UTC utility, separate from the endTime used for
        // the duration.
        val timeStamp: Long = JalteZoSDKUtils.getUTCTimestamp()
        logMetric(
            MetricLoggingRequest(
                value = duration.toString(),
                dimensions = dimensions,
                name = metric,
                timestamp = timeStamp
            )
        )
    }


}
