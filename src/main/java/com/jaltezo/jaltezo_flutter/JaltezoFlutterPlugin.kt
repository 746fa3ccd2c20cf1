/*
 * Bridges the Flutter method channel "jaltezo_flutter" to the JalteZo and JalteZoDynamic SDKs.
 * Dart calls land in onMethodCall, which reads the arguments and hands them, with the attached
 * activity, to the matching SDK call to initialize, start, resume, step through, finish or unload
 * a journey. It then replies at once. Outcomes travel the other way: the shared journeyCallback
 * and stepCallback objects, and inline lambdas for initialize and getJourneySummary, turn SDK
 * objects into Gson JSON. invokeOnMain then sends that JSON back to Dart by method name. The
 * channel must be set up in onAttachedToEngine before any call, and an activity must be attached
 * before start, step or resume calls.
 */
package com.jaltezo.jaltezo_flutter

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log

import com.google.gson.Gson
import com.jaltezo.sdk.JalteZo
import com.jaltezo.sdk.JalteZoDynamic
import com.jaltezo.sdk.JalteZoJourneyCallbacks
import com.jaltezo.sdk.JalteZoStepCallbacks
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.JalteZoTheme
import com.jaltezo.sdk.data.models.JourneyCancelledInfo
import com.jaltezo.sdk.data.models.JourneyCompletedInfo
import com.jaltezo.sdk.data.models.JourneyResumedInfo
import com.jaltezo.sdk.data.models.JourneyStartedInfo
import com.jaltezo.sdk.data.models.JourneySummary
import com.jaltezo.sdk.data.models.StepCancelledInfo
import com.jaltezo.sdk.data.models.StepCapturedInfo
import com.jaltezo.sdk.data.models.StepResultInfo
import com.jaltezo.sdk.data.models.StepSkippedInfo

import java.io.ByteArrayOutputStream
import java.util.HashMap

import io.flutter.embedding.engine.plugins.FlutterPlugin

import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class JaltezoFlutterPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * Assigned in onAttachedToEngine and read by invokeOnMain; touching it before the engine
     * attaches throws UninitializedPropertyAccessException.
     */
    private lateinit var channel: MethodChannel
    private val TAG = "JaltezoFlutterPlugin"
    /**
     * Set in onAttachedToActivity and cleared in onDetachedFromActivity; a start or resume call
     * without an activity throws NullPointerException.
     */
    private var activity: Activity? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The Dart side must open its channel under this exact name, or calls and callbacks never
        // meet.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "jaltezo_flutter")
        channel.setMethodCallHandler(this)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.activity = binding.activity
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Removing the handler stops Dart calls from reaching this instance.
        channel.setMethodCallHandler(null)
    }

    /**
     * Known methods answer success once the SDK has taken the call, unknown ones an error; outcomes
     * reach Dart later as channel.invokeMethod calls from the callbacks below.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "startJourney" -> {
                // The !! throws NullPointerException when Dart omits this argument, and the
                // exception leaves onMethodCall before the reply.
                val journeyDefinitionId = call.argument<String>("journeyDefinitionId")!!
                // Only the definition id is required; referenceNo, locale and applicantDetails may
                // be absent and then go to the SDK as null.
                val referenceNo = call.argument<String>("referenceNo")
                val lang = call.argument<String>("locale")
                // The standard codec decodes a Dart map as a HashMap, but the generic cast is
                // unchecked, so the key and value types are not verified at this point.
                val applicantDetails = call.argument<HashMap<String, String>>("applicantDetails")


                // This plain journey gets journey callbacks only, so no step events reach Dart;
                // startDynamicJourney below also wires stepCallback.
                JalteZo.startJourney(
                    activity = this.activity!!,
                    journeyDefinitionId = journeyDefinitionId,
                    referenceNo = referenceNo,
                    locale = lang,
                    applicantDetails = applicantDetails,
                    journeyCallbacks = journeyCallback
                )

            }

            "startDynamicJourney" -> {
                Log.d("startDynamicJourney","startDynamicJourney")
                val journeyDefinitionId = call.argument<String>("journeyDefinitionId")!!
                Log.d("startDynamicJourney","journeyDefinitionId: $journeyDefinitionId")
                val referenceNo = call.argument<String>("referenceNo")
                Log.d("startDynamicJourney","referenceNo: $referenceNo")
                val lang = call.argument<String>("locale")
                Log.d("startDynamicJourney","locale: $lang")
                val applicantDetails = call.argument<HashMap<String, String>>("applicantDetails")
                Log.d("startDynamicJourney","applicantDetails: $applicantDetails")

                // With stepCallback attached, each step reports back as onStepCaptured,
                // onStepResult, onStepSkipped or onStepCancelled, and Dart drives the flow with
                // startStep, skipStep and finishDynamicJourney.
                JalteZoDynamic.startJourney(
                    activity = this.activity!!,
                    journeyDefinitionId = journeyDefinitionId,
                    referenceNo = referenceNo,
                    locale = lang,
                    applicantDetails = applicantDetails,
                    journeyCallbacks = journeyCallback,
                    stepCallbacks = stepCallback,
                )
            }

            "startStep" -> {
                val stepId = call.argument<String>("stepId")
                // A missing stepId makes this call a no-op, yet the reply below still reports
                // success.
                if (stepId != null) {
                    JalteZoDynamic.startStep(
                        activity = this.activity!!,
                        stepId = stepId
                    )
                }
            }

            "skipStep" -> {
                val stepId = call.argument<String>("stepId")
                if (stepId != null) {
                    JalteZoDynamic.skipStep(
                        stepId = stepId
                    )
                }
            }

            "finishDynamicJourney" -> {
                JalteZoDynamic.finishJourney()
            }


            "resumeJourney" -> {
                Log.d("resumeJourney","resumeDynamicJourney")
                // Both ids are required here and locale is optional, the same as in
                // resumeDynamicJourney.
                val journeyDefinitionId = call.argument<String>("journeyDefinitionId")!!
                Log.d("resumeJourney","journeyDefinitionId: $journeyDefinitionId")
                val journeyId = call.argument<String>("journeyId")!!
                Log.d("resumeJourney","journeyId: $journeyId")
                val lang = call.argument<String>("locale")
                Log.d("resumeJourney","locale: $lang")
                // This branch resumes through JalteZo with journey callbacks only; step events
                // need resumeDynamicJourney.
                JalteZo.resumeJourney(
                    activity = this.activity!!,
                    journeyDefinitionId = journeyDefinitionId,
                    journeyId = journeyId,
                    locale = lang,
                    journeyCallbacks = journeyCallback
                )
            }

            "resumeDynamicJourney" -> {
                val journeyDefinitionId = call.argument<String>("journeyDefinitionId")!!
                val journeyId = call.argument<String>("journeyId")!!
                val lang = call.argument<String>("locale")
                JalteZoDynamic.resumeJourney(
                    activity = this.activity!!,
                    journeyDefinitionId = journeyDefinitionId,
                    journeyId = journeyId,
                    locale = lang,
                    journeyCallbacks = journeyCallback,
                    stepCallbacks = stepCallback
                )
            }

            "unloadSDK" -> {
                JalteZoDynamic.unloadSDK()
            }

            "initialize" -> {
                // Each initialize first runs JalteZoDynamic.unloadSDK, the same call that
                // unloadSDK makes, and only then initializes JalteZo with the new key.
                JalteZoDynamic.unloadSDK()
                val clientKey = call.argument<String>("clientKey")!!
                val themeString = call.argument<String>("theme")
                // The match is exact: "LIGHT" gives LIGHT and "DARK" gives DARK, while null,
                // "light" or any other text falls to SYSTEM_DEFAULT.
                val theme = when (themeString) {
                    "LIGHT" -> JalteZoTheme.LIGHT
                    "DARK" -> JalteZoTheme.DARK
                    else -> JalteZoTheme.SYSTEM_DEFAULT
                }

                // Whatever error the lambda receives goes to Dart as onInitializeError with code
                // and message, after this call has already answered success.
                JalteZo.initialize(
                    clientKey = clientKey,
                    theme = theme,
                ) { error ->
                    Log.d("JalteZoSDKCallback", "onError ${error?.message}")
                    invokeOnMain("onInitializeError", Gson().toJson(errorOf(error)))
                }

            }

            "getJourneySummary" -> {
                // The channel reply comes first; the summary arrives later as a "journeySummary"
                // call. Gson leaves out null fields by default, so a call without an error sends
                // {"summary":{...}} with no error key, and a failure with no summary sends only
                // the error map.
                JalteZoDynamic.getJourneySummary { journeySummary, error ->
                    val gson = Gson()
                    val exposed = JourneySummaryExposed(journeySummary, error?.let(::errorOf))
                    Log.d("getJourneySummary.kt", "response getJourneySummary $exposed ")
                    invokeOnMain("journeySummary", gson.toJson(exposed))
                }
            }

            else -> {
                // Returning here skips the success reply below, so an unknown method gets exactly
                // one reply, an error.
                result.error("NO_SUCH_METHOD", "NO SUCH METHOD", null)
                return
            }

        }
        // This success only means the SDK call returned without throwing; the journey's outcome
        // comes later through the callbacks.
        result.success(null)
    }

    /**
     * The old activity stays referenced during a configuration change until reattachment replaces
     * it.
     */
    override fun onDetachedFromActivityForConfigChanges() {

    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // Reuses the attach path so the new Activity instance replaces the old one.
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        // From here on, any start, step or resume call throws at its activity!! until an activity
        // attaches again.
        activity = null
    }
    /**
     * A JalteZoError is an exception, which Gson cannot take apart on Java 17: Dart gets its code and message.
     */
    private fun errorOf(error: JalteZoError) = mapOf("code" to error.code, "message" to error.message)

    /**
     * Flutter takes channel calls on the main thread only, and SDK callbacks may come on a worker thread.
     */
    private fun invokeOnMain(method: String, json: String) {
        // Each event is posted to the main looper, and posted events run in the order they were
        // posted.
        Handler(Looper.getMainLooper()).post { channel.invokeMethod(method, json) }
    }

    /**
     * Pairs the optional summary with the optional error map so Dart receives both in one JSON
     * object.
     */
    data class JourneySummaryExposed(val summary: JourneySummary?, val error: Map<String, String?>?)


    /**
     * One instance serves every start and resume branch; each SDK event becomes a channel method
     * of the same name carrying the Gson JSON of its info object.
     */
    private val journeyCallback = object : JalteZoJourneyCallbacks {
        override fun onError(error: JalteZoError) {
            Log.d("JalteZoSDKCallback", "onError ${error.message}")
            // Journey errors use "onError", apart from "onInitializeError", so Dart can tell setup
            // failures from journey failures.
            invokeOnMain("onError", Gson().toJson(errorOf(error)))
        }

        override fun onJourneyCancelled(journeyInfo: JourneyCancelledInfo) {
            Log.d("JalteZoSDKCallback", "onJourneyCancelled")
            invokeOnMain("onJourneyCancelled", Gson().toJson(journeyInfo))
        }


        override fun onJourneyCompleted(journeyInfo: JourneyCompletedInfo) {
            Log.d("JalteZoSDKCallback", "onJourneyCompleted")
            invokeOnMain("onJourneyCompleted", Gson().toJson(journeyInfo))
        }

        override fun onJourneyResumed(journeyInfo: JourneyResumedInfo) {
            Log.d("JalteZoSDKCallback", "onJourneyResumed")
            invokeOnMain("onJourneyResumed", Gson().toJson(journeyInfo))
        }

        override fun onJourneyStarted(journeyInfo: JourneyStartedInfo) {
            Log.d("JalteZoSDKCallback", "onJourneyStarted")
            invokeOnMain("onJourneyStarted", Gson().toJson(journeyInfo))
        }
    }

    /**
     * Carries the four captured images as Base64 JPEG text so the whole payload is plain JSON
     * strings.
     */
    data class OnStepCapturedInfoExposed(
        val stepId: String,
        val originalImage: String?,
        val croppedImage: String?,
        val originalImageBack: String?,
        val croppedImageBack: String?
    )

    /**
     * A null or recycled bitmap yields "" rather than null, so a capture without a back side sends
     * "originalImageBack":"" to Dart.
     */
    fun convertImageToBase64String(bitmap: Bitmap?): String {
        if (bitmap == null || bitmap.isRecycled) {
            return ""
        }

        val outputStream = ByteArrayOutputStream()
        /**
         * JPEG at quality 100 keeps detail at the cost of size; the result of compress is not
         * checked, and a stream with nothing written also encodes to "".
         */
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        val imageBytes = outputStream.toByteArray()
        /**
         * NO_WRAP keeps the Base64 on one line, with no newlines inside the JSON string.
         */
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP)
    }

    /**
     * Only the dynamic start and resume branches register this object, so plain journeys never
     * trigger these methods.
     */
    private val stepCallback = object : JalteZoStepCallbacks {
        override fun onStepCancelled(stepInfo: StepCancelledInfo) {
            Log.d("JalteZoStepSDKCallback", "onStepCancelled")
            invokeOnMain("onStepCancelled", Gson().toJson(stepInfo))
        }

        override fun onStepCaptured(stepCapturedInfo: StepCapturedInfo) {
            Log.d("JalteZoStepSDKCallback", "onStepCaptured")
            // All four encodings run on the thread the SDK calls back on, before anything is
            // posted to the main thread.
            val originalImage = convertImageToBase64String(stepCapturedInfo.originalImage)
            val croppedImage = convertImageToBase64String(stepCapturedInfo.croppedImage)
            val originalImageBack = convertImageToBase64String(stepCapturedInfo.originalImageBack)
            val croppedImageBack = convertImageToBase64String(stepCapturedInfo.croppedImageBack)
            val exposed = OnStepCapturedInfoExposed(
                stepId = stepCapturedInfo.stepId,
                originalImage = originalImage,
                croppedImage = croppedImage,
                originalImageBack = originalImageBack,
                croppedImageBack = croppedImageBack
            )
            invokeOnMain("onStepCaptured", Gson().toJson(exposed))
        }

        override fun onStepResult(stepInfo: StepResultInfo) {
            invokeOnMain("onStepResult", Gson().toJson(stepInfo))
        }

        override fun onStepSkipped(stepInfo: StepSkippedInfo) {
            Log.d("JalteZoStepSDKCallback", "onStepSkipped")
            invokeOnMain("onStepSkipped", Gson().toJson(stepInfo))
        }
    }

}
