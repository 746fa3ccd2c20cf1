/*
 * Holds the journey screen's state as LiveData, decides which step opens and in which screen
 * state, and starts the uploads and backend calls. In AUTO mode, construction runs
 * startAutoJourney, then openFirstStep, then processStep. The capture screens then call
 * openCapture and processNextStep, whose body uploadStepAndNavigate uploads the step and calls
 * navigateToNextStep, which calls processStep again. processStep sets currentStep and resets
 * stepMetadata, and the upload, metric and NFC methods read that state, so a step must be opened
 * before it is submitted. The step list and the journey summary come from the shared
 * JalteZoInternal object, not from this instance.
 */
package com.jaltezo.sdk.journey2

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.jaltezo.common.JalteZoSDKFileStorageHelper
import com.jaltezo.common.LoadingViewModel
import com.jaltezo.common.events.NavEvent
import com.jaltezo.common.events.SingleLiveEvent
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.common.transcoder.compressor.JalteZoVideoCompressionStatus
import com.jaltezo.common.transcoder.compressor.JalteZoVideoCompressor
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.BillingTransactionRequest
import com.jaltezo.sdk.data.models.DocumentCategory
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.JourneyResumedInfo
import com.jaltezo.sdk.data.models.JourneyStartedInfo
import com.jaltezo.sdk.data.models.NextCorrectiveAction
import com.jaltezo.sdk.data.models.RemoteError
import com.jaltezo.sdk.data.models.RemoteResponse
import com.jaltezo.sdk.data.models.SmartProcessorLatency
import com.jaltezo.sdk.data.models.Step
import com.jaltezo.sdk.data.models.Step.ProcessingStep
import com.jaltezo.sdk.data.models.StepCapturedInfo
import com.jaltezo.sdk.data.models.StepMetadata
import com.jaltezo.sdk.data.models.UploadVideoStatus
import com.jaltezo.sdk.data.models.WorkflowMode
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import com.jaltezo.sdk.journey.common.JourneyMode
import com.jaltezo.sdk.journey.events.DeviceInfoHeaders
import com.jaltezo.sdk.journey.events.StepNavEvent
import com.jaltezo.sdk.polling.JourneySummaryPoller
import com.jaltezo.sdk.repository.JaltezoApi
import com.jaltezo.sdk.repository.JourneyApiImpl
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * The journey screen's view model: the step on screen, what was captured for it, its upload and the
 * navigation between steps. In AUTO mode it starts (or resumes) the journey on the backend when it is
 * created; in DYNAMIC mode the journey screen hands it the step the host asked for.
 */
open class JourneyViewModel(
    application: Application,
    val repository: JaltezoApi
) : LoadingViewModel(application, JalteZoInternal.theme) {

    /**
     * Uses JourneyApiImpl as the repository, so a provider that passes only the Application can
     * still create the view model.
     */
    constructor(application: Application) : this(application, JourneyApiImpl())

    /**
     * Lets a caller supply the repository. modelClass is not consulted, and the cast to T is
     * unchecked, which is why the warning is suppressed.
     */
    class Factory(private val application: Application, private val repository: JaltezoApi) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            JourneyViewModel(application, repository) as T
    }

    /** State of the step being uploaded: the loading flags, the step pinned for it and its MIME type. */
    inner class JourneyEvents {
        /**
         * processStep sets this to true each time a step is opened.
         */
        @JvmField val stepLoading = MutableLiveData(false)
        /**
         * This is the same MutableLiveData object as the inherited isLoading, so a value set
         * through either name is seen through both. The superclass is initialized first, so
         * isLoading already exists when this class is built.
         */
        @JvmField val isSubmitting: MutableLiveData<Boolean> = isLoading
        /**
         * In the code shown, only shutdownScanner writes this field, and it sets it to null.
         */
        @JvmField var processingStep: ProcessingStep? = null
        @JvmField val stepAction = MutableLiveData<String>()

        fun getStepAction() = stepAction

        /** A new step is loading: stops the current capture screen's uploads to the poller. */
        fun shutdownScanner() {
            processingStep = null
        }
    }

    /**
     * This is the tag that uploadStepAndNavigate passes to TraceLog.
     */
    val logTag = "JourneyViewModel"

    // ── navigation and screen state ─────────────────────────────────────────────
    @JvmField val navEvents = SingleLiveEvent<NavEvent>()
    @JvmField val journeyEvents = JourneyEvents()
    /**
     * This is the fallback image for onStepCaptured when capturedBitmap is null or recycled.
     */
    @JvmField val previewBitmap = MutableLiveData<Bitmap?>()
    @JvmField val remoteError = MutableLiveData<RemoteError?>()
    @JvmField val deviceOrientation = MutableLiveData<String>()
    @JvmField val uploadStarted = MutableLiveData(false)
    @JvmField val skipAllowed = MutableLiveData(false)
    @JvmField val skipConfirmScreen = MutableLiveData<Boolean?>()
    @JvmField val processing = MutableLiveData<Boolean>()
    /**
     * processStep resets this to Prompt for every step, whichever screen it then navigates to.
     */
    @JvmField val stepState = MutableLiveData<Step.StepState>()
    /**
     * This is set to true only after the start or resume call and its callback completed without
     * throwing.
     */
    val journeyReady = MutableLiveData<Boolean>()
    val uploadComplete = MutableLiveData(false)
    val cancelRequested = MutableLiveData(false)
    /**
     * buildMetricDimensions reports this value only while cancelRequested is true.
     */
    val cancelType = MutableLiveData<String>()
    val processingDone = MutableLiveData(false)
    val pendingPrompt = MutableLiveData(false)
    val captureReady = MutableLiveData(false)
    val qualityCheckEnabled = MutableLiveData<Boolean?>()
    val smartCaptureQualityConfig = MutableLiveData<Step.SmartCaptureQualityConfig?>()
    val allowFileUpload = MutableLiveData(false)
    val documentQualityNote = MutableLiveData<String>()
    /**
     * processStep clears this so a file picked for the previous step is not carried over.
     */
    val fileUri = MutableLiveData<Uri?>()
    val stepId = MutableLiveData<Int>()
    val stepImageUrl = MutableLiveData<String?>()
    val userPrompt = MutableLiveData<String>()
    val selectedCategory = MutableLiveData<DocumentCategory?>()
    val documentCategories = MutableLiveData<List<DocumentCategory>>()
    val selfieActions = MutableLiveData<Step.SelfieActionsDefinition?>()
    /**
     * Jobs are keyed by stepId, so a second processNextStep for the same step replaces the first
     * entry. The map is changed in place without a new value being set, so observers are not
     * notified.
     */
    val uploadJobs = MutableLiveData<MutableMap<Int, Job>>(hashMapOf())
    /**
     * postCompression changes this map and posts the same map object again.
     */
    val compressionStatuses = MutableLiveData<MutableMap<Int, JalteZoVideoCompressionStatus>>(hashMapOf())
    val uploadVideoStatus = MutableLiveData<UploadVideoStatus>()
    val recordId = MutableLiveData<String>()
    val exitRequested = MutableLiveData<Boolean>()
    val remoteResponse = MutableLiveData<RemoteResponse>()

    // ── the step and what was captured for it ───────────────────────────────────
    @JvmField var currentStep: ProcessingStep? = null
    /**
     * processStep resets this for each step. uploadStepAndNavigate converts it to a string before
     * moving on, because the next processStep resets it again.
     */
    @JvmField internal val stepMetadata = StepMetadata()
    /**
     * This is the storage behind recordedBytes. An empty array is still non-null, so
     * uploadStepAndNavigate goes ahead, and processUploadJob then sends no bytes.
     */
    @JvmField var capturedImageBytes: ByteArray? = null
    @JvmField var capturedBitmap: Bitmap? = null
    @JvmField var lastError: JalteZoError? = null
    /**
     * navigateToNextStep writes this field.
     */
    var nextStep: ProcessingStep? = null
    var latency: SmartProcessorLatency? = null
    /**
     * uploadStepAndNavigate sets this to a UTC timestamp for front sides and selfies. It is sent
     * with the step upload and passed to requestUploadUrl for the video.
     */
    var recordingDurationTimestamp = 0L
    var summaryPoller: JourneySummaryPoller? = null
    /**
     * Holds the number of retries per stepId. buildMetricDimensions adds it to the attempt it is
     * given.
     */
    val attemptCounts = HashMap<Int, Int>()

    /** The bytes the upload sends as the step's image. */
    var recordedBytes: ByteArray?
        get() = capturedImageBytes
        set(value) {
            capturedImageBytes = value
        }

    /**
     * The white-label value can be null, and null counts as false.
     */
    val showStepProgressBar: Boolean
        get() = com.jaltezo.common.WhiteLabel.showStepProgressBar == true

    /**
     * Returns null when there is no step list or no step in it is marked as the finish step.
     */
    val finishStep: ProcessingStep?
        get() = JalteZoInternal.processingSteps?.firstOrNull { it.isFinishStep() }

    fun getCurrentStep() = currentStep
    fun getJourneyEvents() = journeyEvents

    init {
        // Creating the view model in AUTO mode starts network work at once. In DYNAMIC mode
        // nothing starts until the screen calls processStep.
        if (!isDynamicJourney()) startAutoJourney()
    }

    fun isDynamicJourney() = JalteZoInternal.journeyMode == JourneyMode.DYNAMIC

    // ── AUTO start / resume ────────────────────────────────────────────────────

    private fun startAutoJourney() {
        // Both the success path and the catch block hide this indicator. That includes a failure
        // thrown from openFirstStep, because it runs inside the try.
        showProgressIndicator()
        viewModelScope.launch {
            try {
                // Null header values are dropped first, so the !! in mapValues cannot fail. The
                // result is copied into a HashMap for the repository.
                val headers = withContext(Dispatchers.IO) {
                    HashMap(DeviceInfoHeaders.buildHeaders(getApplication(), false).filterValues { it != null }.mapValues { it.value!! })
                }
                val resuming = JalteZoInternal.isResuming
                if (resuming) {
                    // A null journeyId throws here. The catch block below turns that into a
                    // RESTART_JOURNEY error.
                    repository.resumeJourney(JalteZoInternal.journeyInfo.journeyId!!, headers)
                    JalteZoInternal.journeyCallbacks?.onJourneyResumed(JourneyResumedInfo(JalteZoInternal.journeyInfo.journeyId!!))
                } else {
                    repository.startJourney(headers)
                    // The callback reads journeyId after startJourney returns. A null id throws
                    // inside the try and ends up in the catch.
                    JalteZoInternal.journeyCallbacks?.onJourneyStarted(JourneyStartedInfo(JalteZoInternal.journeyInfo.journeyId!!))
                }
                yield() // the start/resume callback posts the journey's summary to the main thread: let it land

                // journeyReady is set before the first navigation, so observers see the journey as
                // ready when the first step event arrives.
                journeyReady.value = true
                hideProgressIndicator()
                openFirstStep()
            } catch (e: Exception) {
                hideProgressIndicator()
                if (JalteZoInternal.isResuming) {
                    // Only resume failures also go to a handler, chosen by whether the exception
                    // is a JalteZoError. Start and resume failures both end with the same
                    // RESTART_JOURNEY error.
                    if (e is JalteZoError) ResumeJourneyErrorHandler(e)() else ResumeJourneyExceptionHandler(e)()
                }
                remoteError.value = RemoteError(e, NextCorrectiveAction.RESTART_JOURNEY)
            }
        }
    }

    /** Sequential journeys go to the first step not concluded yet; menu-based ones, and finished ones, to the menu. */
    private fun openFirstStep() {
        // This is null if no summary has been posted yet. Each result lookup below then yields
        // null.
        val summary = JalteZoInternal.journeySummary.value
        // The global step list is preferred, then the summary's steps, then an empty list. An
        // empty list means the menu opens.
        val steps = JalteZoInternal.processingSteps ?: summary?.steps ?: emptyList()
        // Finish steps and back sides are never chosen here; a back side is reached through its
        // front. A step with no result counts as pending. Example: front A concluded, back B,
        // selfie C with no result, then Finish: C opens.
        val pending = steps.firstOrNull {
            !it.isFinishStep() && !it.isDocumentSideBack() && summary?.getResultByStepId(it.stepId)?.isConcluded != true
        }
        // A menu-based journey opens the menu even when steps are still pending.
        if (summary?.journeyDefinition?.workflowMode == WorkflowMode.MENU_BASED || pending == null) {
            navEvents.value = StepNavEvent(Step.StepType.Finish, emptyList<Any>(), false)
        } else {
            processStep(pending)
        }
    }

    // ── steps ───────────────────────────────────────────────────────────────────

    /**
     * Makes [step] the step on screen and opens its first screen: the error feedback of a failed
     * attempt, else the prompt (unless the step skips it and [showScreen] is false), else the capture.
     * A back side that needs no capture is skipped on the backend at once; the Finish step opens the
     * steps menu.
     */
    fun processStep(step: ProcessingStep, showScreen: Boolean = false) {
        // currentStep is set first so every later read in this call and in the screens sees the
        // new step.
        currentStep = step
        journeyEvents.stepLoading.value = true
        stepId.value = step.stepId
        skipConfirmScreen.value = step.skipConfirmScreen
        qualityCheckEnabled.value = step.enableQualityCheck
        smartCaptureQualityConfig.value = step.smartCaptureQualityConfig
        allowFileUpload.value = step.allowFileUpload
        selfieActions.value = step.selfieActionsDefinition
        stepImageUrl.value = step.imageUrl
        userPrompt.value = step.userPrompt
        fileUri.value = null
        stepState.value = Step.StepState.Prompt
        // startTime is set to now and endTime to 0, so the metadata of the previous step is not
        // sent with this one.
        stepMetadata.apply {
            startTime = System.currentTimeMillis(); endTime = 0; captureType = null; mediaSource = ""
            captureMethod = null; boundingBox = null; documentOverlayBoundingBox = null; selectedType = null
        }

        // The step just before a back side in the list is treated as its front. getPreviousStep
        // gives null for the first step or an unknown id, and the else branch then runs.
        val front = if (step.isDocumentSideBack()) getPreviousStep(step.stepId) else null
        when {
            step.isFinishStep() ->
                navEvents.value = StepNavEvent(Step.StepType.Finish, emptyList<Any>(), false)
            // Navigation waits until the skip call returns, because it is launched in the
            // coroutine after skipStepApiCall.
            front != null && !needsBacksideCapture(front) -> viewModelScope.launch {
                skipStepApiCall(step)
                // When nextStepId is null, the text "null" matches no step id, so the step after
                // this one in list order opens instead.
                if (isDynamicJourney()) navEvents.value = com.jaltezo.sdk.journey.events.FinishNavEvent()
                else (findStepById(step.nextStepId.toString()) ?: getNextStep(step.stepId))?.let { processStep(it) }
            }
            else -> {
                val result = JalteZoInternal.journeySummary.value?.getResultByStepId(step.stepId)
                // All four conditions must hold. A null hasPassedRules, or a missing or empty
                // feedback title, does not count as a failed attempt.
                val failed = result != null && result.isConcluded != true && result.hasPassedRules == false &&
                    !result.errorUserFeedbackTitle.isNullOrEmpty()
                // Example: no failed attempt, skipPromptScreen true and showScreen false gives the
                // capture state. A null skipPromptScreen gives the prompt. navigateToNextStep
                // passes showScreen true for back sides.
                val state = when {
                    failed && step.skipErrorScreen != true -> Step.StepState.ErrorFeedback
                    showScreen || step.skipPromptScreen != true -> Step.StepState.Prompt
                    else -> captureState(step)
                }
                // A step with a null stepType throws here.
                navEvents.value = StepNavEvent(step.stepType!!, listOf(state), false)
            }
        }
    }

    /** Leaves the prompt, category or error screen for the step's capture (the category choice first where one is asked for). */
    fun openCapture() {
        val step = currentStep ?: return
        // The Finish step has no capture, so it opens the steps menu instead.
        if (step.isFinishStep()) {
            navEvents.value = StepNavEvent(Step.StepType.Finish, emptyList<Any>(), false)
            return
        }
        navEvents.value = StepNavEvent(step.stepType!!, listOf(captureState(step)), false)
    }

    /**
     * Once selectedDocumentCategory is set, the camera opens directly. navigateToNextStep copies
     * the category to the back side, so the back side goes straight to the camera too.
     */
    private fun captureState(step: ProcessingStep) =
        if (step.isDocumentSideFront() && step.selectedDocumentCategory == null &&
            step.documentCategorySelection?.selectionMethod == Step.DocumentCategorySelectionMethod.Manual
        ) Step.StepState.DocumentCategory else Step.StepState.Camera

    fun isNfcStep(step: ProcessingStep?) = step?.nfcConfig?.performNFC == true

    fun isFinishStep() = currentStep?.isFinishStep() == true

    /**
     * The ids are compared as text. A lookup of "null" matches no numeric id.
     */
    fun findStepById(id: String): ProcessingStep? =
        JalteZoInternal.processingSteps?.firstOrNull { it.stepId.toString() == id }

    fun getNextStep(stepId: Int): ProcessingStep? {
        val steps = JalteZoInternal.processingSteps ?: return null
        val index = steps.indexOfFirst { it.stepId == stepId }
        // Returns null both for the last step and for an id that is not in the list.
        return if (index >= 0) steps.getOrNull(index + 1) else null
    }

    fun getPreviousStep(stepId: Int): ProcessingStep? {
        val steps = JalteZoInternal.processingSteps ?: return null
        val index = steps.indexOfFirst { it.stepId == stepId }
        // Requires index > 0, so the first step has no previous step.
        return if (index > 0) steps[index - 1] else null
    }

    /** A document's front side followed by its back side. */
    fun isDocumentPair(firstStep: ProcessingStep, secondStep: ProcessingStep?): Boolean =
        firstStep.isDocumentSideFront() && secondStep?.isDocumentSideBack() == true

    /** Whether the back of the document captured in [step] must be captured too. */
    fun needsBacksideCapture(step: ProcessingStep): Boolean = when (step.backsideBehavior) {
        // An explicit Always or Never decides the answer. For any other value, a two-sided
        // document needs its back unless the summary reports documentHasBack == false. A missing
        // summary or result counts as needing it.
        Step.BacksideBehavior.Always -> true
        Step.BacksideBehavior.Never -> false
        else -> !step.isOneSidedDocument() &&
            JalteZoInternal.journeySummary.value?.getResultByStepId(step.stepId)?.documentHasBack != false
    }

    /** In DYNAMIC mode a step the host didn't start itself (a document's back side) opens its own journey screen. */
    fun launchStepTask(step: ProcessingStep) {
        // In AUTO mode this returns at once, and the back side is opened by processStep in the
        // same screen.
        if (!isDynamicJourney()) return
        val context: Context = getApplication()
        // NEW_TASK is set because the activity is started from the application context, not from
        // an Activity. The step id travels as text under "stepId".
        context.startActivity(
            Intent(context, JalteZoSDKJourneyActivity::class.java)
                .putExtra("stepId", step.stepId.toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun skipStep() {
        val step = currentStep ?: return
        // The coroutine moves on only after skipStepApiCall returns. It then prefers the step's
        // nextStepId link and falls back to list order.
        showProgressIndicator()
        viewModelScope.launch {
            skipStepApiCall(step)
            (findStepById(step.nextStepId.toString()) ?: getNextStep(step.stepId))?.let { processStep(it) }
        }
    }

    fun incrementRetryCount(stepId: Int) {
        // A missing count starts from 0, so the first call stores 1.
        attemptCounts[stepId] = (attemptCounts[stepId] ?: 0) + 1
    }

    /**
     * Returns false when the storage helper gives no file, as well as when the file does not
     * exist.
     */
    fun hasRecording(stepId: Int): Boolean =
        JalteZoSDKFileStorageHelper.getRecordingFile(getApplication(), recordingName(stepId))?.exists() == true

    /**
     * The name is the journey id and the step id joined by an underscore, for example "j1_4".
     */
    private fun recordingName(stepId: Int) = "${JalteZoInternal.journeyInfo.journeyId}_$stepId"

    fun triggerOnStepCapturedCallback(step: ProcessingStep) {
        // A recycled bitmap is skipped. If neither bitmap is usable, the callback gets null
        // images.
        val image = capturedBitmap?.takeUnless { it.isRecycled } ?: previewBitmap.value?.takeUnless { it.isRecycled }
        // Back sides fill the last two image slots and other steps fill the first two, with the
        // same bitmap in both.
        JalteZoInternal.stepCallbacks?.onStepCaptured(
            if (step.isDocumentSideBack()) StepCapturedInfo(step.stepId.toString(), null, null, image, image)
            else StepCapturedInfo(step.stepId.toString(), image, image, null, null)
        )
    }

    // ── metrics ─────────────────────────────────────────────────────────────────

    fun markScreenStart() {
        // Each call overwrites the previous start time on the shared logger.
        JalteZoSDKMetricLogger.screenStartTime = System.currentTimeMillis()
    }

    fun markRequestStart() {
        JalteZoSDKMetricLogger.requestStartTime = System.currentTimeMillis()
    }

    /**
     * The step's dimensions for a metric: its id and type ([includeStep]), how it was captured
     * ([includeCapture]), why it was left ([includeCancel]), the ML latency ([includeLatency]), and the
     * attempt count of step [stepId] when one is given.
     */
    @JvmOverloads
    fun buildMetricDimensions(
        includeStep: Boolean = true,
        includeCapture: Boolean = false,
        includeCancel: Boolean = false,
        includeLatency: Boolean = false,
        stepId: Int = 0,
        attempt: Int = 0
    ): ArrayList<Dimension> {
        val dimensions = ArrayList<Dimension>()
        val step = currentStep
        // Without a current step, no step dimensions are added even when includeStep is true.
        if (includeStep && step != null) {
            dimensions.add(Dimension("step_id", step.stepId.toString()))
            dimensions.add(Dimension("step_type", step.stepType?.name))
            step.documentSide?.let { dimensions.add(Dimension("document_side", it.name)) }
        }
        if (includeCapture) {
            dimensions.add(Dimension("capture_type", stepMetadata.captureType))
            dimensions.add(Dimension("media_source", stepMetadata.mediaSource))
        }
        // The cancel type is reported only if cancelRequested was set to true.
        if (includeCancel && cancelRequested.value == true) {
            dimensions.add(Dimension("cancel_type", cancelType.value))
        }
        if (includeLatency) latency?.let { dimensions.add(Dimension("latency", it.toString())) }
        // A stepId of 0 means no attempt dimension. Example: attempt 1 with two recorded retries
        // gives "3".
        if (stepId != 0) {
            dimensions.add(Dimension("attempt", (attempt + (attemptCounts[stepId] ?: 0)).toString()))
        }
        return dimensions
    }

    // ── upload ──────────────────────────────────────────────────────────────────

    /**
     * Uploads the current step (its captured bytes, and [bitmap] as the biometric image), then moves
     * on to the next step and reports [onResult].
     */
    fun processNextStep(
        bitmap: Bitmap? = null,
        performanceMetricData: HashMap<String, String> = hashMapOf(),
        showRecordingAfterCapture: Boolean = false,
        onResult: ((Boolean) -> Unit)? = null
    ) {
        // This launch only wraps uploadStepAndNavigate. The upload itself runs in GlobalScope
        // inside it, so cancelling this job does not stop the upload.
        val job = viewModelScope.launch {
            uploadStepAndNavigate(bitmap, performanceMetricData, showRecordingAfterCapture, onResult)
        }
        // The job is keyed by the step that is current when it is launched. With no current step
        // it still runs but is not recorded.
        currentStep?.let { uploadJobs.value?.put(it.stepId, job) }
    }

    /** Submits the step, then its session video when one was recorded. */
    suspend fun processUpload(
        stepSettings: ProcessingStep,
        recordByteArray: ByteArray?,
        recordingTimestamp: Long,
        bitmap: Bitmap?,
        performanceMetricData: HashMap<String, String>,
        showRecordingAfterCapture: Boolean,
        metadata: String
    ) {
        // Clears any earlier failure, so lastError only reflects this upload.
        lastError = null
        try {
            // When showRecordingAfterCapture is true, the step submission is skipped and only the
            // video part below can run.
            if (!showRecordingAfterCapture) {
                processStepApiCall(stepSettings, recordByteArray, bitmap, performanceMetricData, recordingTimestamp, metadata)
            }
            if (stepSettings.recordCaptureSession == true && hasRecording(stepSettings.stepId)) {
                uploadStepVideoApiCall(stepSettings)
            }
        } catch (e: JalteZoError) {
            // Only JalteZoError is caught here. Other exceptions propagate after the finally
            // block.
            lastError = e
            withContext(Dispatchers.Main) { ProcessUploadErrorCallback(this@JourneyViewModel, e, null).invokeSuspend(Unit) }
        } finally {
            // Runs on success and on failure, so the progress indicator is hidden on the main
            // thread either way.
            withContext(Dispatchers.Main) { HideProgressCallback(this@JourneyViewModel, null).invokeSuspend(Unit) }
        }
    }

    /** Asks the backend for the video's upload URL, then uploads the session recording to it. */
    suspend fun prepareVideoUpload(stepSettings: ProcessingStep) {
        // Uses postValue because this can run off the main thread.
        uploadVideoStatus.postValue(UploadVideoStatus.Started)
        try {
            // recordingDurationTimestamp is sent here as the video's time value.
            val response = repository.requestUploadUrl(
                stepSettings.stepId, stepSettings.stepType!!, recordingDurationTimestamp
            )
            // A null response or a missing recording file throws here. The catch block reports
            // Failed, and uploadStepAndNavigate then stops navigation.
            recordId.postValue(response!!.recordId)
            val file = JalteZoSDKFileStorageHelper.getRecordingFile(getApplication(), recordingName(stepSettings.stepId))!!
            repository.uploadVideo(JalteZoInternal.journeyInfo.journeyId!!, response.uploadUrl, file, uploadVideoStatus)
        } catch (e: Exception) {
            // Every failure in this method ends with a logged exception and a Failed status.
            JalteZoSDKMetricLogger.logExceptionEvent("general_exception", e, buildMetricDimensions())
            uploadVideoStatus.postValue(UploadVideoStatus.Failed)
        }
    }

    /** Compresses the step's session recording in place; the confirm screen offers playback once it completes. */
    suspend fun startVideoCompression() {
        // With no current step or no recording file, nothing is posted, not even Started.
        val step = currentStep ?: return
        val source = JalteZoSDKFileStorageHelper.getRecordingFile(getApplication(), recordingName(step.stepId)) ?: return
        // For example, a source named "j1_4.mp4" is compressed to "j1_4_compressed.mp4" in the
        // same folder.
        val target = File(source.parentFile, "${source.nameWithoutExtension}_compressed.mp4")
        postCompression(step.stepId, JalteZoVideoCompressionStatus.Started)
        val status = JalteZoVideoCompressor.INSTANCE.compressVideoMedium(source.path, target.path)
        // A completed compression whose rename succeeded reports the source path. Otherwise, if
        // the source still exists, the uncompressed source is reported as Completed. Only when it
        // is gone does the compressor's own status pass through.
        val result = if (status is JalteZoVideoCompressionStatus.Completed && target.renameTo(source)) {
            JalteZoVideoCompressionStatus.Completed(source.path)
        } else if (source.exists()) {
            JalteZoVideoCompressionStatus.Completed(source.path)
        } else status
        postCompression(step.stepId, result)
    }

    private fun postCompression(stepId: Int, status: JalteZoVideoCompressionStatus) {
        // Starts a new map if none is set, then posts the same map object with the one entry
        // changed.
        val statuses = compressionStatuses.value ?: hashMapOf()
        statuses[stepId] = status
        compressionStatuses.postValue(statuses)
    }

    // ── NFC ─────────────────────────────────────────────────────────────────────

    /** Uploads the chip's fields with its portrait (biometric image) and the document image. */
    fun submitNfcResult(extractedFields: HashMap<String, String>, portraitBitmap: Bitmap?, documentImage: Bitmap?) {
        val step = currentStep ?: return
        // mediaSource is set to "nfc" so the capture metrics show the chip as the source.
        stepMetadata.mediaSource = "nfc"
        stepMetadata.endTime = System.currentTimeMillis()
        // The document image is sent as JPEG at quality 90. With no image, an empty array keeps
        // recordedBytes non-null, so the upload still runs.
        capturedImageBytes = documentImage?.let {
            ByteArrayOutputStream().also { out -> it.compress(Bitmap.CompressFormat.JPEG, 90, out) }.toByteArray()
        } ?: ByteArray(0)
        showProgressIndicator()
        // The extracted fields are passed as the performanceMetricData map, and the portrait as
        // the biometric bitmap.
        processNextStep(portraitBitmap, extractedFields, false, SubmitNfcResultCallback(this, step, portraitBitmap, extractedFields)::invoke)
    }

    /** Reports a billable event of the current step (e.g. a successful MRZ read) to the backend. */
    fun sendBillingTransaction(transactionType: String, criteriaMet: Int) {
        val step = currentStep ?: return
        // Runs in GlobalScope, so the request continues after the view model is cleared. Failures
        // are only logged.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                repository.postBillingTransaction(
                    BillingTransactionRequest(
                        transactionType, JalteZoInternal.journeyInfo.journeyId ?: "", JalteZoInternal.referenceId,
                        step.stepId.toString(), UUID.randomUUID().toString(), stepMetadata.nfcVendor ?: "nfc",
                        JalteZoInternal.journeyDefinitionId, criteriaMet.toString()
                    )
                )
            } catch (e: Exception) {
                JalteZoSDKMetricLogger.logExceptionEvent("general_exception", e, buildMetricDimensions())
            }
        }
    }

    // ── summary polling, completion ─────────────────────────────────────────────

    fun startJourneySummaryPoller() {
        // Runs on the main thread in GlobalScope, so it is not cancelled with the view model.
        GlobalScope.launch(Dispatchers.Main) { journeySummaryPollerJob() }
    }

    suspend fun journeySummaryPollerJob() = JourneySummaryPollerJob(this).run()

    /** The steps menu's OK: completes the journey on the backend. */
    fun completeJourney() {
        // completeJourneyApi is expected to hide the indicator, the same way pauseJourneyApi hides
        // it in its finally block.
        showProgressIndicator()
        viewModelScope.launch { completeJourneyApi() }
    }

    /** The steps menu's exit: pauses the journey on the backend to continue it later. */
    fun pauseJourney() {
        // pauseJourneyApi hides this indicator in its finally block, whether the request succeeds
        // or fails with a JalteZoError.
        showProgressIndicator()
        viewModelScope.launch { pauseJourneyApi() }
    }
}
