/*
 * Keeps one process-wide SDK session and moves it through SDKInitializationState. initialize
 * checks the client key, then fetches configuration in a main-thread coroutine and reports
 * INITIALIZED or ERROR to the single listener stored under SDKInitializationState in
 * ListenerRegistry. startJourney saves the session parameters and then reports an error, waits on
 * that listener, or calls startOrResumeJourney. startOrResumeJourney sets START_JOURNEY_INVOKED,
 * loads the base API and white-label settings, and then opens an activity (AUTO) or calls the
 * journey API. startStepInternal works only after that, in DYNAMIC mode, with processingSteps
 * loaded, while journeyFinishable combines the summary with the per-step concluded flags.
 */
package com.jaltezo.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Base64
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.jaltezo.common.Constants
import com.jaltezo.common.WhiteLabel
import com.jaltezo.common.data.models.JalteZoSDKThemeInternal
import com.jaltezo.common.log.Log
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.DeviceIntelDto
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.JalteZoErrorCode
import com.jaltezo.sdk.data.models.JalteZoTheme
import com.jaltezo.sdk.data.models.IntroScreen
import com.jaltezo.sdk.data.models.JourneyInfo
import com.jaltezo.sdk.data.models.JourneyResumedInfo
import com.jaltezo.sdk.data.models.JourneyStartedInfo
import com.jaltezo.sdk.data.models.JourneySummaryInternal
import com.jaltezo.sdk.data.models.Step
import com.jaltezo.sdk.data.models.StepResult
import com.jaltezo.sdk.intro.JalteZoSDKIntroActivity
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import com.jaltezo.sdk.journey.common.JourneyMode
import com.jaltezo.sdk.journey.events.ListenerRegistry
import com.jaltezo.sdk.journey.events.DeviceInfoHeaders
import com.jaltezo.sdk.config.ClientSdkConfig
import com.jaltezo.sdk.config.WhiteLabelConfig
import com.jaltezo.sdk.config.JourneyDefConfig
import com.jaltezo.sdk.repository.DynamicJourneyRepository
import com.jaltezo.sdk.repository.JaltezoApi
import com.jaltezo.sdk.repository.JourneyApiImpl
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * Holds the SDK session state and drives initialization, journeys and steps.
 */
internal object JalteZoInternal {

    // ── Lifecycle state ───────────────────────────────────────────────────────

    enum class SDKInitializationState {
        /**
         * In the methods shown, initialize sets INITIALIZING, INITIALIZED or ERROR,
         * startOrResumeJourney sets START_JOURNEY_INVOKED, and reset sets NOT_INITIALIZED.
         * startStepInternal goes ahead only in START_JOURNEY_INVOKED.
         */
        INITIALIZED, NOT_INITIALIZED, INITIALIZING, ERROR, START_JOURNEY_INVOKED, JOURNEY_STARTED
    }

    // ── Session state ─────────────────────────────────────────────────────────

    lateinit var journeyDefinitionId: String
    /**
     * startJourney sets this to the same referenceNo as referenceId, and it is passed to the
     * metric logger as the external id.
     */
    var externalId: String? = null
    @JvmField var referenceId: String? = null
    @JvmField var locale: String? = null
    /**
     * startOrResumeJourney reads this with !! three times, so it must be non-null before a journey
     * starts. Otherwise the IO coroutine throws NullPointerException.
     */
    @JvmField var authToken: String? = null
    var customerId: String? = null
    var lastUploadedStepId: String? = null
    var lastTimestamp: Long = 0L

    /**
     * After a start or resume, journeyId is read with !!. reset sets it to an empty string rather
     * than null.
     */
    @JvmField var journeyInfo = JourneyInfo()
    var lastError: JalteZoError? = null
    var initializationState: SDKInitializationState = SDKInitializationState.NOT_INITIALIZED
    /**
     * AUTO opens the intro or journey activity. DYNAMIC is the only mode that accepts startStep.
     * Any mode other than AUTO starts or resumes through JaltezoApi.
     */
    var journeyMode: JourneyMode = JourneyMode.AUTO

    // ── UI settings ───────────────────────────────────────────────────────────

    @JvmField var theme: JalteZoSDKThemeInternal = JalteZoSDKThemeInternal.SYSTEM_DEFAULT
    @JvmField var introScreen: IntroScreen? = null

    // ── Callbacks ─────────────────────────────────────────────────────────────

    var journeyCallbacks: JalteZoJourneyCallbacks? = null
    @JvmField var stepCallbacks: JalteZoStepCallbacks? = null

    // ── Step / journey state ──────────────────────────────────────────────────

    var processingSteps: List<Step.ProcessingStep>? = null
    /**
     * allowFinish on its journeyResult feeds journeyFinishable, and startStepInternal checks its
     * stepSummaries to refuse a step that has already concluded.
     */
    var journeySummary: MutableLiveData<JourneySummaryInternal?> = MutableLiveData()
    /**
     * Maps step keys to concluded flags. Only a new value assigned to this LiveData makes
     * journeyFinishable recompute. Changing the map in place does not.
     */
    val stepConcludedStates: MutableLiveData<HashMap<Int, Boolean>> = MutableLiveData(hashMapOf())
    val stepResults: HashMap<String, StepResult> = hashMapOf()
    var journeyActive = false

    // ── Misc state ────────────────────────────────────────────────────────────

    var sdkReady = false
    /**
     * It also picks the API call and the URL in the metric dimensions, and in AUTO mode it stops
     * the intro screen from being shown.
     */
    var isResuming = false  // resume an existing journey instead of starting a new one
    /**
     * Set from applicantDetails by startJourney and may be null.
     */
    @JvmField var customHeaders: HashMap<String, String>? = null
    var deviceIntel: DeviceIntelDto? = null
    /**
     * When true, startOrResumeJourney fetches device intel and builds device headers before it
     * loads the white label.
     */
    @JvmField var collectDeviceIntel = false
    /**
     * Recomputed each time either source emits. It holds no value until the first emission, so
     * observers get nothing before then.
     */
    val journeyFinishable = MediatorLiveData<Boolean>().apply {
        addSource(journeySummary) {
            value = isJourneyFinishable(this@JalteZoInternal)
        }
        addSource(stepConcludedStates) {
            value = isJourneyFinishable(this@JalteZoInternal)
        }
    }
    /**
     * A new random UUID is made on each initialize call and given to the metric logger when a
     * journey starts.
     */
    var sessionUuid = ""

    /**
     * Needs allowFinish == true and every flag true. For example, {1=true, 2=false} gives false,
     * and a null summary gives false. An empty map passes, because all on an empty map returns
     * true.
     */
    private fun isJourneyFinishable(jaltezo: JalteZoInternal): Boolean {
        return jaltezo.journeySummary.value?.journeyResult?.allowFinish == true &&
            jaltezo.stepConcludedStates.value?.all { it.value == true } ?: false
    }

    // ── Internal helpers ──────────────────────────────────────────────────────

    fun describeAvailableSteps(stepId: String): String {
        // Builds the error text for an unknown step id. Finish steps and the back side of document
        // steps are left out, although isStepStartable still accepts those back sides. If
        // processingSteps is null, the list part is empty.
        val stepsDescription = ArrayList<String>()
        // map is used only to loop. Its result list is thrown away.
        processingSteps?.map { step ->
            if ((step.stepType != Step.StepType.Document || !step.isDocumentSideBack()) &&
                step.stepType != Step.StepType.Finish
            ) {
                stepsDescription.add("${step.stepId} of type ${step.stepType} with name ${step.stepTitle}")
            }
        }
        return "The Step ID you provided $stepId is not part of " +
            "the Flow $journeyDefinitionId \nThese steps are available in this flow:\n\n" +
            stepsDescription.joinToString("\n")
    }

    /**
     * Context must be an Activity. It is cast so it can finish after the intro starts, and any
     * other Context throws ClassCastException after the intro activity has already been started.
     */
    fun openIntroScreen(context: Context) {
        Log.recordMethod()
        context.startActivity(Intent(context, JalteZoSDKIntroActivity::class.java))
        (context as Activity).finish()
    }

    /**
     * With no document, a step that passes every check always opens the journey activity.
     */
    fun startStep(context: Context, stepId: String) = startStepInternal(context, stepId, null)

    fun startJourney(
        context: Context,
        flowId: String,
        referenceNo: String?,
        locale: String?,
        journeyMode: JourneyMode,
        applicantDetails: HashMap<String, String>?,
        journeyCallbacks: JalteZoJourneyCallbacks,
        stepCallbacks: JalteZoStepCallbacks?,
    ) {
        // These fields are assigned before any check, so even a rejected call overwrites the
        // earlier session values and callbacks.
        this.journeyMode = journeyMode
        this.journeyDefinitionId = flowId
        this.referenceId = referenceNo
        this.externalId = referenceNo
        this.locale = locale
        this.journeyCallbacks = journeyCallbacks
        this.stepCallbacks = stepCallbacks
        this.customHeaders = applicantDetails

        // An empty flow id reports the error stored by initialize if there is one, and otherwise
        // the generic invalid flow id error.
        if (flowId.isEmpty()) {
            journeyCallbacks.onError(lastError ?: JalteZoError("invalid_flowId", "Flow id is invalid"))
            return
        }

        // Cleared so startStep fails with journey_not_started until the steps are loaded again.
        this.processingSteps = null

        // Any other state (INITIALIZED, START_JOURNEY_INVOKED, JOURNEY_STARTED) goes straight to
        // startOrResumeJourney.
        when (initializationState) {
            SDKInitializationState.NOT_INITIALIZED ->
                journeyCallbacks.onError(JalteZoError("sdk_not_Initialized", "SDK is not initialized. Please Call JalteZo.initialize() first"))
            SDKInitializationState.INITIALIZING -> {
                // Wait for initialization, then start journey
                val onStateChanged: (SDKInitializationState) -> Unit = {
                    when (it) {
                        // The listener clears its own slot on any state it receives. Only
                        // INITIALIZED goes on, and an ERROR sends nothing to journeyCallbacks
                        // here, only initialize's onError.
                        SDKInitializationState.INITIALIZED -> {
                            ListenerRegistry.listeners[SDKInitializationState::class] = null
                            startOrResumeJourney(context)
                        }
                        else -> ListenerRegistry.listeners[SDKInitializationState::class] = null
                    }
                }
                // The registry holds one listener per key, so a second startJourney during
                // INITIALIZING replaces the first and only the latest context is used.
                ListenerRegistry.listeners[SDKInitializationState::class] = onStateChanged as (Any) -> Unit
            }
            SDKInitializationState.ERROR ->
                journeyCallbacks.onError(lastError ?: JalteZoError("internal_server_error", "An unexpected error occurred at server side while processing the request. Please contact technical support for further assistance."))
            else ->
                startOrResumeJourney(context)
        }
    }

    /**
     * The checks run in order and each one reports through journeyCallbacks and returns. The order
     * is: journey invoked, DYNAMIC mode, steps loaded, step exists and is not a Finish step, step
     * not concluded, then document size.
     */
    fun startStepInternal(context: Context, stepId: String, iwiseDocument: ByteArray?) {
        if (initializationState != SDKInitializationState.START_JOURNEY_INVOKED) {
            journeyCallbacks?.onError(
                JalteZoError("journey_not_started",
                    "You must call startJourney or resumeJourney and wait for the respective onJourneyStarted or onJourneyResumed callback before invoking startStep"))
            return
        }
        if (journeyMode != JourneyMode.DYNAMIC) {
            journeyCallbacks?.onError(JalteZoError("action_not_supported", "This method is not supported in this Journey Mode"))
            return
        }
        if (processingSteps == null) {
            journeyCallbacks?.onError(
                JalteZoError("journey_not_started",
                    "You must call startJourney or resumeJourney and wait for the respective onJourneyStarted or onJourneyResumed callback before invoking startStep"))
            return
        }
        if (!isStepStartable(stepId)) {
            journeyCallbacks?.onError(JalteZoError("wrong_stepId", describeAvailableSteps(stepId)))
            return
        }
        // Summaries are matched by comparing the string form of definition.stepId with the given
        // id. No matching summary counts as not concluded.
        val stepSummary = journeySummary.value?.stepSummaries?.firstOrNull { it.definition.stepId.toString() == stepId }
        if (stepSummary?.result?.isConcluded == true) {
            journeyCallbacks?.onError(JalteZoError("step_concluded", "This step is already concluded and can not be started again"))
            return
        }
        // Without a document, the activity gets the step id as an extra. FLAG_ACTIVITY_NEW_TASK is
        // added for a non-Activity context because Android needs it to start an activity from one.
        if (iwiseDocument == null) {
            val intent = Intent(context, JalteZoSDKJourneyActivity::class.java)
            intent.putExtra("stepId", stepId)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return
        }
        // The bytes are written to a temp file only to measure their size, and the file is deleted
        // once measured. A failed write is just printed, and the check then measures whatever
        // reached the file.
        val tempFile = File.createTempFile("iw_${System.currentTimeMillis()}_", null)
        try {
            FileOutputStream(tempFile).use { it.write(iwiseDocument) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Example: 5,242,880 bytes gives 5.0 MB and is rejected. Exactly 4,194,304 bytes gives 4.0
        // MB and is accepted, because the test is strictly greater than 4.0.
        val fileSizeInMB = tempFile.length().toDouble() / 1024 / 1024
        tempFile.delete()
        if (fileSizeInMB > 4.0) {
            journeyCallbacks?.onError(JalteZoError("file_too_large", "Provided file size is exceeding the maximum file size"))
            return
        }
        // uploadFileStep reports the step as captured before the upload starts.
        GlobalScope.launch(Dispatchers.Main) {
            // The upload runs in a main-dispatcher coroutine, so this method returns before it
            // finishes.
            DynamicJourneyRepository().uploadFileStep(stepId, iwiseDocument)
        }
    }

    /**
     * Calls are serialized on the object. A call made while INITIALIZING returns at once and does
     * not call onError.
     */
    @Synchronized
    fun initialize(
        clientKey: String,
        theme: JalteZoTheme,
        onError: (JalteZoError) -> Unit,
    ) {
        if (initializationState == SDKInitializationState.INITIALIZING) return

        // Each initialize clears any loaded steps and the previous error, and starts a new session
        // UUID.
        processingSteps = null
        JalteZoInternal.sessionUuid = UUID.randomUUID().toString()
        lastError = null

        // Mapping is by ordinal: 0 is LIGHT, 1 is DARK, anything else is SYSTEM_DEFAULT.
        // Reordering JalteZoTheme changes the result.
        val themeInternal: JalteZoSDKThemeInternal = when (theme.ordinal) {
            0 -> JalteZoSDKThemeInternal.LIGHT
            1 -> JalteZoSDKThemeInternal.DARK
            else -> JalteZoSDKThemeInternal.SYSTEM_DEFAULT
        }
        JalteZoInternal.theme = themeInternal

        // The Base64-decoded client key must only contain letters, digits, '=' and spaces
        val validClientKey: String = if (clientKey.isNotEmpty()) {
            try {
                // Base64 that cannot be decoded throws IllegalArgumentException, which ends up as
                // an empty key. Because the regex must match the whole string with at least one
                // character, a key that decodes to an empty string also fails.
                val decoded = String(Base64.decode(clientKey, Base64.NO_WRAP), Charsets.UTF_8)
                if (!Regex("[a-zA-Z\\d= ]+").matches(decoded)) throw Exception()
                decoded
            } catch (e: Exception) { "" }
        } else {
            ""
        }

        // An invalid key fails synchronously. The state becomes ERROR and onError runs on the
        // calling thread with no coroutine launched.
        if (validClientKey.isEmpty()) {
            lastError = JalteZoError("empty_parameters", "Invalid/Empty Parameter (Client key is empty or Invalid)")
            initializationState = SDKInitializationState.ERROR
            onError(lastError!!)
        } else {
            initializationState = SDKInitializationState.INITIALIZING
            // initializeSdk runs in this main-dispatcher coroutine, so the state stays
            // INITIALIZING until it finishes and initialize returns before that.
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    val data = ClientSdkConfig.initializeSdk(validClientKey)
                    // A null result and an empty token are treated the same way, as a server
                    // error.
                    if (data?.authorizationToken.isNullOrEmpty()) {
                        lastError = JalteZoError("internal_server_error",
                            "An unexpected error occurred at server side while processing the request. Please contact technical support for further assistance.")
                        val state = SDKInitializationState.ERROR
                        initializationState = state
                        onError(lastError!!)
                        // The registry listener is called after onError, so a startJourney that is
                        // waiting clears its slot and does not proceed.
                        ListenerRegistry.listeners[SDKInitializationState::class]?.invoke(state)
                    } else {
                        val state = SDKInitializationState.INITIALIZED
                        initializationState = state
                        // Notifying the listener is what lets a startJourney made during
                        // INITIALIZING continue.
                        ListenerRegistry.listeners[SDKInitializationState::class]?.invoke(state)
                    }
                } catch (err: Throwable) {
                    val state = SDKInitializationState.ERROR
                    initializationState = state
                    // JalteZoError instances keep their code. Any other Throwable is wrapped with
                    // its message.
                    val error = if (err is JalteZoError) err else JalteZoError("internal_server_error", err.message)
                    lastError = error
                    onError(error)
                    ListenerRegistry.listeners[SDKInitializationState::class]?.invoke(state)
                }
            }
        }
    }

    fun startOrResumeJourney(context: Context) {
        // Set before any network work, so startStep gets past its first check while loading is
        // still going on. It then stops at the processingSteps null check.
        initializationState = SDKInitializationState.START_JOURNEY_INVOKED

        // The metric logger gets the session UUID, the flow id and the external id before any
        // request is timed.
        JalteZoSDKMetricLogger.init(context, sessionUuid, journeyDefinitionId, externalId)

        GlobalScope.launch(Dispatchers.IO) {
            // runBlocking holds the IO thread until the base API is set up, so the white-label
            // request below always runs after it.
            runBlocking {
                ClientSdkConfig.initializeBaseAPI(journeyDefinitionId, locale, authToken!!)
            }

            var canProceed = true

            // Runs on the IO thread, and the fetched intel is kept in deviceIntel for later use.
            if (collectDeviceIntel) {
                val intel = ClientSdkConfig.fetchDeviceIntel(context)
                android.util.Log.d("VISITOR_ID", intel.toString())
                deviceIntel = intel
                DeviceInfoHeaders.buildHeaders(context, false)
            }

            runBlocking<Unit> {
                val response = WhiteLabelConfig.getWhiteLabel(journeyDefinitionId, locale, authToken!!)
                // A null response or any status other than 200 reports an error: 404 as an invalid
                // flow id, and anything else as a server error. canProceed then stops the flow at
                // the check after this block.
                if (response?.statusCode != 200) {
                    journeyCallbacks?.onError(
                        if (response?.statusCode == 404) JalteZoError("invalid_flowId", "Flow id is invalid")
                        else JalteZoError("internal_server_error",
                            "An unexpected error occurred at server side while processing the request. Please contact technical support for further assistance.")
                    )
                    canProceed = false
                    cancel()
                }
                // The journey definition is fetched only in AUTO mode and when the intro screen is
                // not skipped.
                if (WhiteLabel.skipIntroScreen == true) return@runBlocking
                if (journeyMode != JourneyMode.AUTO) return@runBlocking
                // A failed definition fetch is only printed and does not stop the journey.
                try {
                    val schema = JourneyDefConfig.getJourneyDefinition(journeyDefinitionId, authToken!!)
                    schema?.steps
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            if (!canProceed) return@launch

            WhiteLabel.isInitialized = false

            // Example: skipIntroScreen null and isResuming false opens the intro activity. Either
            // skipIntroScreen true or isResuming true opens the journey activity directly.
            if (journeyMode == JourneyMode.AUTO) {
                val intent = Intent(
                    context,
                    if (WhiteLabel.skipIntroScreen != true && !isResuming) JalteZoSDKIntroActivity::class.java
                    else JalteZoSDKJourneyActivity::class.java
                )
                // FLAG_ACTIVITY_CLEAR_TOP is always added. FLAG_ACTIVITY_NEW_TASK is added as well
                // when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                // Other modes: start or resume the journey through the API
                GlobalScope.launch(Dispatchers.Main) {
                    // Taken before the API call so that the request_time metric covers the whole
                    // call.
                    val startTime = System.currentTimeMillis()
                    // The finally block always logs the timing metric. The code stays 200 on
                    // success, takes error.httpErrorCode for JalteZoError, and is 199 for any other
                    // exception.
                    var returnCode = 200
                    try {
                        val api: JaltezoApi = JourneyApiImpl()
                        if (isResuming) {
                            // A null journeyId throws NullPointerException here. The generic
                            // Exception branch catches it and reports a server error.
                            val id = journeyInfo.journeyId!!
                            val headers = DeviceInfoHeaders.buildHeaders(context, true)
                            api.resumeJourney(id, headers)
                            yield() // the journey's summary is posted to the main thread: let it land first
                            journeyCallbacks?.onJourneyResumed(JourneyResumedInfo(journeyInfo.journeyId!!))
                        } else {
                            val headers = DeviceInfoHeaders.buildHeaders(context, true)
                            api.startJourney(headers)
                            yield() // the journey's summary is posted to the main thread: let it land first
                            journeyCallbacks?.onJourneyStarted(JourneyStartedInfo(journeyInfo.journeyId!!))
                        }
                    } catch (error: JalteZoError) {
                        // The error is passed to onError unchanged, so its own code reaches the
                        // client.
                        withContext(Dispatchers.Main) {
                            journeyCallbacks?.onError(error)
                        }
                        JalteZoSDKMetricLogger.logExceptionEvent(
                            "general_exception", error,
                            request = if (isResuming) Constants.RESUME_JOURNEY_URL else Constants.START_JOURNEY_ASYNC_URL
                        )
                        returnCode = error.httpErrorCode
                    } catch (ex: Exception) {
                        // Any exception that is not a JalteZoError is reported to the client as
                        // the generic server error, and its details only go to the metric log.
                        journeyCallbacks?.onError(JalteZoError("internal_server_error",
                            "An unexpected error occurred at server side while processing the request. Please contact technical support for further assistance."))
                        JalteZoSDKMetricLogger.logExceptionEvent(
                            "general_exception", ex,
                            request = if (isResuming) Constants.RESUME_JOURNEY_URL else Constants.START_JOURNEY_ASYNC_URL
                        )
                        returnCode = JalteZoErrorCode.UNKNOWN_ERROR
                    } finally {
                        // The dimensions record the URL, the final return code and, when
                        // available, the journey id.
                        val dimensions = ArrayList<Dimension>()
                        dimensions.add(Dimension("api_url",
                            if (isResuming) Constants.RESUME_JOURNEY_URL else Constants.START_JOURNEY_ASYNC_URL))
                        dimensions.add(Dimension("response_status_code", returnCode.toString()))
                        try {
                            dimensions.add(Dimension("journey_id", journeyInfo.journeyId))
                        } catch (e: UninitializedPropertyAccessException) {
                            // the journey id is left out of the metric when it is not available
                        }
                        JalteZoSDKMetricLogger.logTimeElapsedMetricEvent("request_time", dimensions, startTime)
                    }
                }
            }
        }
    }

    /**
     * Ids are compared as strings. A null processingSteps, an unknown id or a Finish step gives
     * false.
     */
    fun isStepStartable(stepIdString: String): Boolean {
        val step = processingSteps?.firstOrNull { it.stepId.toString() == stepIdString }
        return step != null && step.stepType != Step.StepType.Finish
    }

    /**
     * Only session fields are cleared here. Theme, sessionUuid, processingSteps, journeyMode,
     * customHeaders and deviceIntel keep their values until the next initialize or startJourney.
     */
    fun reset() {
        externalId = null
        customerId = null
        customerId = null
        referenceId = null
        lastError = null
        initializationState = SDKInitializationState.NOT_INITIALIZED
        // LiveData.setValue must run on the main thread, so reset must be called from it. This
        // also makes journeyFinishable recompute to false.
        journeySummary.value = null
        isResuming = false
        journeyActive = false
        journeyCallbacks = null
        stepCallbacks = null
        lastError = null
        // clear() changes the map in place without setting a new value, so observers of
        // stepConcludedStates and journeyFinishable are not notified here.
        stepConcludedStates.value?.clear()
        stepResults.clear()
        // An empty string rather than null, so journeyId!! reads after reset do not throw.
        journeyInfo.journeyId = ""
    }
}
