/*
 * Runs the selfie step. A child camera fragment emits frames. Each frame goes to the smart
 * processor, which exists only when Play Services is present, and its callbacks set messages,
 * recolor the overlay ring and, on AUTO_CAPTURE, freeze that frame as the selfie. Without the
 * processor, the capture button takes the last frame instead. Either way, showCapturedFrame stops
 * frames, shows a rotated oval preview and hands the bitmap to selfieViewModel. The lifecycle
 * order is: initialize builds the overlay and processor, onViewCreated wires the camera and
 * observers, onStart/restartFrames resume frames, and onStop/onDestroyView stop and release them.
 */
package com.jaltezo.sdk.selfie

import android.app.Application
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.jaltezo.common.data.models.JalteZoSDKPreferredImageResolution
import com.jaltezo.common.extensions.getWhiteLabelString
import com.jaltezo.common.extensions.showConfirmationDialog
import com.jaltezo.common.extensions.showInfoDialog
import com.jaltezo.common.log.TraceLog
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.common.transcoder.SessionRecorder
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.R
import com.jaltezo.sdk.config.BindingFragment
import com.jaltezo.sdk.config.OvalTransform
import com.jaltezo.sdk.config.PlayServicesChecker
import com.jaltezo.sdk.utils.bitmap.BitmapEncoder
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.CameraFrame
import com.jaltezo.sdk.data.models.MetaData
import com.jaltezo.sdk.data.models.SmartProcessorLatency
import com.jaltezo.sdk.data.models.Step
import com.jaltezo.sdk.databinding.FragmentSelfieJaltezoSdkBinding
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import com.jaltezo.sdk.journey.common.camera.JalteZoSDKCameraView
import com.jaltezo.sdk.journey.common.camera.JalteZoSDKGraphicOverlay
import com.jaltezo.sdk.journey.common.camera.JalteZoSDKTransformToScreen
import com.jaltezo.sdk.journey.steps.selfie.SelfieProcessorResponse
import com.jaltezo.sdk.journey.steps.selfie.SelfieSmartProcessor
import com.jaltezo.sdk.journey2.JourneyViewModel

/** Captures a selfie, automatically through the smart processor or manually. */
class SelfieCaptureFragment :
    BindingFragment<FragmentSelfieJaltezoSdkBinding>(FragmentSelfieJaltezoSdkBinding::inflate),
    SelfieSmartProcessor.SelfieProcessorListener {

    /**
     * Activity-scoped, so step, metadata, upload flag and latency are shared with the rest of the
     * journey.
     */
    val journeyViewModel: JourneyViewModel by activityViewModels()
    /**
     * Fragment-scoped and created lazily; the factory calls requireActivity, so first access must
     * happen while the fragment is attached.
     */
    val selfieViewModel: SelfieViewModel by viewModels {
        SelfieViewModel.ConfirmationViewModelFactory(requireActivity().application, journeyViewModel)
    }

    /**
     * Newest camera frame, written by frameEvent and onResponse. It stays null until the first
     * frame arrives, so earlier capture taps do nothing and no recorder can start.
     */
    private var lastFrame: CameraFrame? = null
    /**
     * Null when Play Services is missing or after onDestroyView; every use is null-safe, so the
     * manual path runs without it.
     */
    private var smartProcessor: SelfieSmartProcessor? = null
    private var cameraView: JalteZoSDKCameraView? = null
    /**
     * Set in initialize; the frameEvent observer reads its parent size, so initialize must run
     * before the first frame.
     */
    private lateinit var graphicOverlay: JalteZoSDKGraphicOverlay
    private var selfieOverlayRing: CircleOverlayGraphic? = null
    /**
     * False until the first frame after a start or restart builds the processor's screen transform
     * with current sizes.
     */
    private var transformInitialized = false
    /**
     * Set in onStart; the camera permission timing metric measures from here.
     */
    private var startTimeMillis = 0L
    private val processorListener: SelfieSmartProcessor.SelfieProcessorListener = this
    /**
     * Step id from journeyViewModel, or -1 when it has none; it is only reported in permission
     * metrics.
     */
    private var attemptCount = 0
    /**
     * Kept so onDestroyView can unregister the same listener instance.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    // Hands the overlay's oval rect to the processor on layout, if it has none yet.
    private fun syncProcessorOverlay() {
        // Runs on every layout pass. While the oval rect is still null, targetRect stays null and
        // the next pass tries again.
        smartProcessor?.let { processor -> if (processor.targetRect == null) processor.targetRect = selfieOverlayRing?.ovalRect }
    }

    override fun initialize(binding: FragmentSelfieJaltezoSdkBinding) {
        binding.selfieViewModel = selfieViewModel
        val parsedColor = Color.parseColor("#FF4206")
        // The ring starts in the same color that onResponse falls back to for responses other than
        // action, completed or auto capture.
        selfieOverlayRing = CircleOverlayGraphic(binding.selfieOverlay, 0.77f, parsedColor)
        graphicOverlay = binding.selfieOverlay
        graphicOverlay.add(selfieOverlayRing!!)
        // onResponse recolors the ring through this reference, and onDestroyView clears it.
        selfieViewModel.overlay = selfieOverlayRing
        
        // Automatic capture needs Play Services; otherwise the screen falls back to manual
        // capture.
        if (PlayServicesChecker.instance.isPlayServicesAvailable(requireContext())) {
            smartProcessor = SelfieSmartProcessor(processorListener)
            // Makes the first incoming frame rebuild the screen transform.
            transformInitialized = false
            selfieViewModel.smartProcessor = smartProcessor
            // Takes the current value only; later changes to selfieActions are not pushed to this
            // processor.
            smartProcessor?.actionsDefinition = journeyViewModel.selfieActions.value
            layoutListener = ViewTreeObserver.OnGlobalLayoutListener { syncProcessorOverlay() }.also {
                binding.selfieOverlay.viewTreeObserver.addOnGlobalLayoutListener(it)
            }
        } else {
            // The same flag onViewCreated sets when the step requires the capture button.
            selfieViewModel.loading.value = true
            selfieViewModel.subTitle.value = requireContext().getWhiteLabelString(R.string.selfie_manual_capture)
            // With no processor, onResponse never fires, so this color stays for the whole step.
            selfieOverlayRing?.setRingColor(Color.WHITE)
        }
        
        // Clears the previous step's latency; onResponse fills it in again.
        journeyViewModel.skipAllowed.value = false
        journeyViewModel.latency = null
    }

    override fun onResponse(
        action: SelfieProcessorResponse,
        currentAction: Step.SelfieActionType?,
        frame: CameraFrame,
        rect: Rect?,
        hasMask: Boolean,
        latency: SmartProcessorLatency
    ) {
        // Also returns when the flag is null, so responses are handled only while the upload is
        // known not to have started.
        if (journeyViewModel.uploadStarted.value != false) return

        journeyViewModel.latency = latency

        // The message updates on every response, but the ring changes only when something changed.
        selfieViewModel.setMessage(action, currentAction)
        // Avoids recoloring on every frame. For example, two PERFORM_ACTION responses for the same
        // action recolor once, and a switch to COMPLETED recolors again.
        if (action != selfieViewModel.lastResponse || currentAction != selfieViewModel.actionType) {
            selfieViewModel.lastResponse = action
            selfieViewModel.actionType = currentAction
            // A challenge action shows blue; a completed selfie (or its auto capture) green.
            val color = when (action) {
                SelfieProcessorResponse.PERFORM_ACTION -> Color.parseColor("#2F55D4")
                SelfieProcessorResponse.COMPLETED, SelfieProcessorResponse.AUTO_CAPTURE -> Color.parseColor("#4DFA73")
                else -> Color.parseColor("#FF4206")
            }
            selfieViewModel.overlay?.setRingColor(color)
        }

        // Marks the capture as automatic before freezing the frame, so the metadata matches what
        // is submitted.
        if (action == SelfieProcessorResponse.AUTO_CAPTURE) {
            journeyViewModel.stepMetadata.captureType = MetaData.CAPTURE_TYPE_AUTO.meta
            showCapturedFrame(frame)
        }
        // Kept so a later manual tap or a new recorder still has a frame after this response.
        lastFrame = frame.deepCopy()
    }

    override fun onError(e: Exception, isModelDownloading: Boolean) {
        // A model download only changes the subtitle; any other failure is logged and leaves the
        // UI as it is.
        if (isModelDownloading) {
            selfieViewModel.subTitle.value =
                selfieViewModel.getApplication<Application>().getWhiteLabelString(R.string.ml_model_downloading)
        } else {
            JalteZoSDKMetricLogger.logExceptionEvent(
                "process_selfie_frame_exception", e,
                journeyViewModel.buildMetricDimensions(), "AF_AAA_01"
            )
        }
    }

    override fun onFaceLost() {
        // A null step counts as "do not record".
        if (journeyViewModel.currentStep?.recordCaptureSession != true) return
        val recorder = selfieViewModel.sessionRecorder
        // Dropping the recorder here makes the next onFaceFound start a new one.
        if (recorder?.checkSubjectLost() == true) {
            selfieViewModel.sessionRecorder = null
        }
    }

    override fun onFaceFound() {
        if (journeyViewModel.currentStep?.recordCaptureSession != true) return
        val recorder = selfieViewModel.sessionRecorder
        // Each time a face is seen, the recorder's subject-lost timer starts over.
        recorder?.resetSubjectLostTime()
        // A new recorder needs no existing recorder, a frame for its size and an attached
        // activity.
        if (recorder == null && lastFrame != null && activity != null) {
            try {
                // The name joins journey id and step id, so "abc" and step 3 give "abc_3"; a null
                // step yields "abc_null".
                selfieViewModel.sessionRecorder =
                    SessionRecorder(
                        requireActivity(),
                        lastFrame!!.width,
                        lastFrame!!.height,
                        JalteZoInternal.journeyInfo.journeyId + "_" + journeyViewModel.currentStep?.stepId
                    ).create()
                        .start()
            } catch (e: Exception) {
                // The recorder stays null, so the next onFaceFound tries again.
                JalteZoSDKMetricLogger.logExceptionEvent("general_exception", e, null, "AE_AAA_01")
            }
        }
    }

    private fun showCapturedFrame(frame: CameraFrame) {
        // Stops frames and analysis first, so no later response can start a second capture over
        // this one.
        cameraView?.stopFrameProcessor()
        smartProcessor?.stop()

        if (journeyViewModel.currentStep?.recordCaptureSession == true) {
            // The listener is attached before stop so the end of encoding reaches the view model.
            selfieViewModel.sessionRecorder?.setEncodeFinishListener(EncoderCallback(selfieViewModel))
            selfieViewModel.sessionRecorder?.stop()
        }

        frame.getBitmap()?.let { bitmap ->
            val imageToShow = BitmapEncoder.BitmapTransform.rotate(bitmap, -90f)!!

            // Uses the whole display size rather than the overlay view as the target area.
            val islandWidth: Int = Resources.getSystem().displayMetrics.widthPixels
            val islandHeight: Int = Resources.getSystem().displayMetrics.heightPixels
            val isLandscape = false

            val transformToScreen =
                JalteZoSDKTransformToScreen(
                    islandWidth,
                    islandHeight,
                    imageToShow.width,
                    imageToShow.height,
                    isLandscape
                )

            // With both caches off, every capture is loaded fresh; ImageLoadListener receives the
            // rotated bitmap.
            Glide.with(requireActivity())
                .load(transformToScreen.projectBitmapOnParentView(imageToShow))
                .apply(RequestOptions().transform(OvalTransform()))
                .listener(ImageLoadListener(this, imageToShow, null))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(binding.capturedImagePreview)

            // The view model gets the unrotated bitmap; the rotated copy is only for the preview.
            selfieViewModel.processSelfieBitmap(bitmap)
        }
    }

    private fun observeViewModel() {
        // Message precedence: localized resource first, then a non-blank raw message, else an
        // empty string.
        selfieViewModel.retryEvents.observe(viewLifecycleOwner) { event ->
            val message = if (event.localizedMessage != null) {
                requireContext().getWhiteLabelString(event.localizedMessage)
            } else if (!event.message.isNullOrBlank()) {
                event.message
            } else {
                ""
            }
            // A forced retry allows only a retry, with no option to submit.
            if (event.isForced) {
                requireContext().showInfoDialog(
                    requireContext().getWhiteLabelString(R.string.error),
                    message.toString(),
                    requireContext().getWhiteLabelString(R.string.retry)
                )
            } else {
                // By position, as the confirm screen passes them: Retry dismisses, Submit resubmits.
                requireContext().showConfirmationDialog(
                    requireContext().getWhiteLabelString(R.string.confirmation),
                    message.toString(),
                    requireContext().getWhiteLabelString(R.string.retry),
                    requireContext().getWhiteLabelString(R.string.submit),
                    null,
                    CameraReturnAction(this)
                )
            }
        }

        // A null message would throw at msg!!.
        selfieViewModel.errorMessages.observe(viewLifecycleOwner) { msg ->
            requireContext().showInfoDialog(
                requireContext().getWhiteLabelString(R.string.error),
                msg!!
            )
        }

        // Capture delivered by the camera itself bypasses showCapturedFrame, then clears
        // processing.
        cameraView?.captureEvent?.observe(viewLifecycleOwner) { bitmap ->
            selfieViewModel.processSelfieBitmap(bitmap!!)
            selfieViewModel.processing.value = false
        }

        // For a 1920x1080 frame the transform gets 1080 as width and 1920 as height.
        cameraView?.frameEvent?.observe(viewLifecycleOwner) { frame ->
            if (!transformInitialized) {
                if (smartProcessor != null) {
                    smartProcessor?.screenTransform =
                        JalteZoSDKTransformToScreen(
                            graphicOverlay.parentWidth,
                            graphicOverlay.parentHeight,
                            frame.height, // frame is rotated 90deg to input image, thus invert height and width
                            frame.width, // frame is rotated 90deg to input image, thus invert height and width
                            true
                        )
                }
                transformInitialized = true
            }
            // Goes through the view model's reference, which initialize set to this same
            // processor.
            selfieViewModel.smartProcessor?.setFrame(frame!!)
            lastFrame = frame

            // While a recorder exists, every frame's bitmap is appended to it.
            if (selfieViewModel.sessionRecorder != null) {
                lastFrame?.getBitmap()?.let { selfieViewModel.sessionRecorder!!.addFrame(it) }
            }
        }

        // Whether permission was already held or just granted, the front camera is selected; only
        // a fresh grant is logged.
        cameraView?.alreadyHasCameraPermission?.observe(viewLifecycleOwner) {
            cameraView?.switchCamera(JalteZoSDKCameraView.CameraSide.FRONT)
        }
        cameraView?.isCameraPermissionGranted?.observe(viewLifecycleOwner) {
            cameraView?.switchCamera(JalteZoSDKCameraView.CameraSide.FRONT)
            logPermissionResult(true)
        }
        cameraView?.isCameraPermissionDenied?.observe(viewLifecycleOwner) { isDenied ->
            TraceLog("navEvent.stepType", "Camera isCameraPermissionDenied " + isDenied + " ")
            // A denial ends the camera and restarts the journey before the metric is logged.
            cameraView?.stopFrameProcessorThenRestartJourney()
            logPermissionResult(false)
        }

        // Back from the confirm screen (retake): the camera under it takes frames again.
        journeyViewModel.captureReady.observe(viewLifecycleOwner) { if (it) restartFrames() }

        // Taps before any frame has arrived are ignored.
        binding.capture.setOnClickListener { v ->
            lastFrame?.let { frame ->
                journeyViewModel.stepMetadata.captureType = MetaData.CAPTURE_TYPE_MANUAL.meta
                showCapturedFrame(frame)
            }
        }

        // Back is forwarded only when hosted by the journey activity.
        binding.back.setOnClickListener { v ->
            if (requireActivity() is JalteZoSDKJourneyActivity) {
                requireActivity().onBackPressed()
            }
        }
    }

    private fun logPermissionResult(isGranted: Boolean) {
        // attemptCount is the step id stored in onViewCreated.
        val metricDims = journeyViewModel.buildMetricDimensions(false, false, false, false, attemptCount)
        metricDims.add(Dimension("user_permission_response", if (isGranted) "1" else "0"))
        metricDims.add(Dimension("touches_count", touchCount.toString()))
        // Measured from startTimeMillis, which onStart sets.
        JalteZoSDKMetricLogger.logTimeElapsedMetricEvent("camera_permission_screen_spent_time", metricDims, startTimeMillis)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The child fragment with id camera must be an JalteZoSDKCameraView, or this cast throws.
        cameraView = childFragmentManager.findFragmentById(R.id.camera) as JalteZoSDKCameraView
        // Resolution and camera side are set before frame processing starts.
        cameraView?.setPreferredImageResolution(JalteZoSDKPreferredImageResolution.FULL_HD)
        cameraView?.switchCamera(JalteZoSDKCameraView.CameraSide.FRONT)
        cameraView?.startFrameProcessor()

        initTouchCounter(view)
        // Must follow the cameraView lookup; with a null cameraView, the camera observers would
        // silently never register.
        observeViewModel()
        attemptCount = journeyViewModel.stepId.value ?: -1

        val metadata = journeyViewModel.stepMetadata
        // Marks the step's start time in the shared metadata.
        metadata.startTime = System.currentTimeMillis()
        metadata.mediaSource = MetaData.MEDIA_SOURCE_CAMERA.meta
        binding.stepTitle.text = journeyViewModel.currentStep?.clientStepTitle ?: ""

        if (journeyViewModel.currentStep?.alwaysDisplayCaptureButton == true) {
            selfieViewModel.loading.value = true
        }

        journeyViewModel.markScreenStart()
    }

    override fun onStop() {
        smartProcessor?.stop()
        cameraView?.stopFrameProcessor()
        selfieViewModel.sessionRecorder?.stop()
        selfieViewModel.sessionRecorder = null
        // Screen time is not logged when skipping is allowed.
        if (journeyViewModel.skipAllowed.value != true) {
            val metricDims = journeyViewModel.buildMetricDimensions(true, true)
            metricDims.add(Dimension("touches_count", touchCount.toString()))
            JalteZoSDKMetricLogger.logTimeElapsedMetricEvent("capture_screen_spent_time", metricDims)
        }
        super.onStop()
    }

    override fun onStart() {
        // Resumes the processor and clears any captured preview each time the screen starts.
        restartFrames()
        startTimeMillis = System.currentTimeMillis()
        super.onStart()
        val metadata = journeyViewModel.stepMetadata
        // Resets to automatic; a manual tap overwrites it at capture time.
        metadata.captureType = MetaData.CAPTURE_TYPE_AUTO.meta
        metadata.mediaSource = MetaData.MEDIA_SOURCE_CAMERA.meta
    }

    /**
     * Undoes showCapturedFrame: it resets the detector, drops the processor's last frame, clears
     * stopped, restarts the camera and clears both previews.
     */
    private fun restartFrames() {
        transformInitialized = false
        smartProcessor?.let {
            it.detector.reset()
            it.lastFrame = null
            it.stopped = false
        }
        cameraView?.startFrameProcessor()
        journeyViewModel.previewBitmap.value = null
        binding.capturedImagePreview.setImageDrawable(null)
    }

    override fun onDestroyView() {
        // The processor and camera are stopped before their references and observers go away, so
        // no callback arrives into a torn-down view.
        smartProcessor?.stop()
        cameraView?.stopFrameProcessor()
        smartProcessor = null
        binding.selfieOverlay.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        layoutListener = null

        selfieViewModel.navEvents.removeObservers(viewLifecycleOwner)
        selfieViewModel.retryEvents.removeObservers(viewLifecycleOwner)
        selfieViewModel.errorMessages.removeObservers(viewLifecycleOwner)
        // Cleared so a recreated view does not show the old subtitle.
        selfieViewModel.subTitle.value = null
        cameraView?.isCameraPermissionGranted?.removeObservers(viewLifecycleOwner)
        cameraView?.isCameraPermissionDenied?.removeObservers(viewLifecycleOwner)
        cameraView?.captureEvent?.removeObservers(viewLifecycleOwner)
        cameraView?.frameEvent?.removeObservers(viewLifecycleOwner)
        binding.selfieOverlay.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        layoutListener = null
        // Unbinding the view model and ring lets the old view and overlay be released.
        binding.selfieViewModel = null
        selfieViewModel.overlay = null
        selfieOverlayRing = null
        super.onDestroyView()
    }
}
