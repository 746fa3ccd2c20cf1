package com.jaltezo.sdk

import android.content.Context
import com.jaltezo.common.Constants
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.JalteZoTheme
import com.jaltezo.sdk.data.models.JourneyCompletedInfo
import com.jaltezo.sdk.data.models.JourneyInfo
import com.jaltezo.sdk.data.models.JourneySummary
import com.jaltezo.sdk.journey.common.JourneyMode
import com.jaltezo.sdk.repository.JourneyApiImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Methods that allow you to create completely custom UI and work with the SDK Step by Step.
 *
 * To finish the Journey explicitly, call finishJourney()
 */

object JalteZoDynamic {

    /**
     * Skip a step from dynamic flow
     *
     * @param stepId Step id to be skipped
     */
    fun skipStep(stepId: String) {
        // Mode is checked before initialization, so a non-dynamic journey always gets
        // action_not_supported. Errors go through journeyCallbacks and are dropped if none are
        // set.
        if (JalteZoInternal.journeyMode != JourneyMode.DYNAMIC) {
            JalteZoInternal.journeyCallbacks?.onError(
                JalteZoError(
                    "action_not_supported",
                    "This method is not supported in this Journey Mode"
                )
            )
            return
        }
        // Only START_JOURNEY_INVOKED passes. A state of INITIALIZED alone is rejected, unlike
        // getJourneySummary.
        if (JalteZoInternal.initializationState != JalteZoInternal.SDKInitializationState.START_JOURNEY_INVOKED) {
            JalteZoInternal.journeyCallbacks?.onError(
                JalteZoError(
                    "sdk_not_Initialized",
                    "SDK is not initialized. Please Call JalteZo.initialize() first"
                )
            )
        } else {
            // The step id is validated on the caller thread, so a bad id is reported before any
            // background work starts.
            if (!JalteZoInternal.isStepStartable(stepId)) {
                JalteZoInternal.journeyCallbacks?.onError(
                    JalteZoError(
                        "wrong_stepId",
                        JalteZoInternal.describeAvailableSteps(stepId)
                    )
                )
                return
            }

            // GlobalScope is not tied to any Activity, so the skip keeps running after the
            // caller's screen is gone.
            GlobalScope.launch(Dispatchers.IO) {
                SkipStepCoroutine(stepId)()
            }
        }
    }

    /**
     * Clears JalteZoInternal state, which both JalteZo and JalteZoDynamic share.
     */
    fun unloadSDK() {
        JalteZoInternal.reset()
    }


    /**
     * Initializes the JalteZo by validating the client key.
     *
     * Before we can use the SDK, it is necessary to validate the client key
     *
     * @param clientKey            unique identifies The customer
     * @param theme                user custom theme
     * @param onError               error callback invoked if SDK fails to initialize
     */
    @Synchronized
    fun initialize(
        clientKey: String,
        theme: JalteZoTheme,
        onError: (JalteZoError) -> Unit

    ) {
        JalteZoInternal.initialize(
            clientKey,
            theme,
            onError
        )
    }

    fun resumeJourney(
        activity: Context,
        journeyDefinitionId: String,
        journeyId: String,
        locale: String? = null,
        journeyCallbacks: JalteZoJourneyCallbacks,
        stepCallbacks: JalteZoStepCallbacks
    ) {
        // Set before startJourney reads it, as in JalteZo.resumeJourney.
        JalteZoInternal.isResuming = true
        JalteZoInternal.journeyInfo = JourneyInfo(journeyId)
        JalteZoInternal.startJourney(
            activity,
            journeyDefinitionId,
            null,
            locale,
            JourneyMode.DYNAMIC,
            null,
            journeyCallbacks,
            stepCallbacks
        )
    }

    /**
     * Launches the journey in SDK mode, driven step by step.
     *
     * @param activity compatibility activity context
     * @param journeyDefinitionId JalteZo flow identifier
     * @param referenceNo Your own custom reference ID for this user. You can use referenceNo to align Journey and your customer
     * @param locale optional locale of the journey's texts
     * @param applicantDetails Applicant details, passed to the Journey as attributes
     * @param journeyCallbacks Various callbacks associated with the Journey
     * @param stepCallbacks Various callbacks associated with the Steps
     *
     */
    fun startJourney(
        activity: Context,
        journeyDefinitionId: String,
        referenceNo: String?,
        locale: String? = null,
        applicantDetails: HashMap<String, String>? = null,
        journeyCallbacks: JalteZoJourneyCallbacks,
        stepCallbacks: JalteZoStepCallbacks
    ) {
        // Cleared so a previous resumeJourney call does not make this a resume.
        JalteZoInternal.isResuming = false
        JalteZoInternal.startJourney(
            activity,
            journeyDefinitionId,
            referenceNo,
            locale,
            JourneyMode.DYNAMIC,
            applicantDetails,
            journeyCallbacks,
            stepCallbacks
        )
    }

    /**
     * If started in a Dynamic Mode, You can start any step you need in the flow step by step
     *
     * @param activity  compatibility activity context
     * @param stepId from JourneyStartedInfo.availableSteps
     */
    fun startStep(activity: Context, stepId: String) {
        JalteZoInternal.startStep(activity, stepId)
    }

    /**
     * If started in a Dynamic Mode and user picks a file from User's Device, You can ask SDK to upload the file to JalteZo
     *
     * @param context  compatibility activity context
     * @param stepId from JourneyStartedInfo.availableSteps
     * @param binaryArray      array of file bytes
     */
    fun startStepFromFileUpload(context: Context, stepId: String, binaryArray: ByteArray?) {
        // binaryArray may be null and is passed on unchanged.
        JalteZoInternal.startStepInternal(
            context,
            stepId,
            binaryArray
        )
    }

    /**
     * Finish an already started flow in a Dynamic Mode
     * On success the journey callbacks receive onJourneyCompleted, otherwise onError
     */
    fun finishJourney() {
        if (JalteZoInternal.journeyMode != JourneyMode.DYNAMIC) {
            JalteZoInternal.journeyCallbacks?.onError(
                JalteZoError(
                    "action_not_supported",
                    "This method is not supported in this Journey Mode"
                )
            )
            return
        }

        if (JalteZoInternal.initializationState != JalteZoInternal.SDKInitializationState.START_JOURNEY_INVOKED) {
            JalteZoInternal.journeyCallbacks?.onError(
                JalteZoError(
                    "sdk_not_Initialized",
                    "SDK is not initialized. Please Call JalteZo.initialize() first"
                )
            )
        } else {
            // A null or empty journey id is reported without making the completion request.
            if (JalteZoInternal.journeyInfo.journeyId.isNullOrEmpty()) {
                JalteZoInternal.journeyCallbacks?.onError(
                    JalteZoError(
                        "internal_server_error",
                        "No active journey found"
                    )
                )
                return
            } else {
                GlobalScope.launch(Dispatchers.IO) {
                    // Taken before the request, so the metric covers the call and the success
                    // callback.
                    val startTime = System.currentTimeMillis()
                    // Stays 200 unless an JalteZoError replaces it with its httpErrorCode.
                    var responseStatusCode = 200
                    try {
                        JourneyApiImpl().finishJourney(JalteZoInternal.journeyInfo.journeyId!!)
                        // Callbacks run on the main thread, while the request runs on IO.
                        withContext(Dispatchers.Main) {
                            JalteZoInternal.journeyCallbacks?.onJourneyCompleted(
                                JourneyCompletedInfo(
                                    JalteZoInternal.journeyInfo.journeyId!!,
                                    true
                                )
                            )
                        }

                    } catch (e: JalteZoError) {
                        // Only JalteZoError is caught here, so other exceptions never reach
                        // onError.
                        responseStatusCode = e.httpErrorCode
                        withContext(Dispatchers.Main) {
                            JalteZoInternal.journeyCallbacks?.onError(e)
                        }
                    } finally {
                        //log request time metric
                        val metricsDimension: ArrayList<Dimension> = ArrayList()
                        // The finally block logs the timing metric on both success and
                        // JalteZoError.
                        metricsDimension.add(
                            Dimension(
                                "api_url",
                                Constants.COMPLETE_JOURNEY_URL
                            )
                        )
                        metricsDimension.add(
                            Dimension(
                                "response_status_code",
                                responseStatusCode.toString()
                            )
                        )
                        // journey_id is read from shared state when the metric is logged, not when
                        // the request started.
                        metricsDimension.add(
                            Dimension(
                                "journey_id",
                                JalteZoInternal.journeyInfo.journeyId
                            )
                        )
                        JalteZoSDKMetricLogger.logTimeElapsedMetricEvent(
                            "request_time",
                            metricsDimension,
                            startTime
                        )
                    }
                }
            }
        }

    }

    /**
     * If started in a Dynamic Mode, Get details about a Journey Summary
     */
    fun getJourneySummary(callback: (JourneySummary?, JalteZoError?) -> Unit) {
        // Stays null only on the branch that launches the coroutine, and that branch returns
        // before the callback below.
        var error: JalteZoError? = null
        //Report a no-active-journey error if no Journey has started yet
        if (JalteZoInternal.journeyInfo.journeyId.isNullOrEmpty()) {
            error = JalteZoError(
                "no_active_journey",
                "No active journey found"
            )
        } else {
            val id = JalteZoInternal.journeyInfo.journeyId!!
            // A non-empty id made only of whitespace, such as "  ", gives empty_parameters instead
            // of no_active_journey.
            if (id.trim().isEmpty()) {
                error = JalteZoError(
                    "empty_parameters",
                    "Journey id is invalid"
                )
            } else if (JalteZoInternal.journeyMode != JourneyMode.DYNAMIC) {
                error = JalteZoError(
                    "action_not_supported",
                    "This method is not supported in this Journey Mode"
                )
            } else if (id != JalteZoInternal.journeyInfo.journeyId) {
                error = JalteZoError(
                    "no_active_journey",
                    "No active journey found"
                )
            } else if (JalteZoInternal.initializationState != JalteZoInternal.SDKInitializationState.INITIALIZED
                && JalteZoInternal.initializationState != JalteZoInternal.SDKInitializationState.START_JOURNEY_INVOKED
            ) {
                error = JalteZoError(
                    "sdk_not_Initialized",
                    "SDK is not initialized. Please Call JalteZo.initialize() first"
                )
            } else {
                // Runs on Main, and the callback is delivered by getJourneySummaryCoroutine.
                GlobalScope.launch(Dispatchers.Main) {
                    GetJourneySummaryCoroutine(id, callback)()
                }
                return
            }
        }
        // Every error path invokes the callback synchronously on the caller's thread.
        callback.invoke(null, error)

    }
}
