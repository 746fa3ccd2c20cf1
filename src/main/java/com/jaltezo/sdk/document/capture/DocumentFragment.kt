/*
 * Runs the document capture screen. Camera frames from a child camera fragment go one at a time to
 * a DocumentProcessor, and its results come back through the ProcessorListener callbacks, which
 * set the title text, set the overlay color and choose the frame to capture. An AUTO_CAPTURE
 * result captures at once, while other results keep the latest frame for the capture button.
 * Either way processCameraFrame shows a cropped preview, stops frame processing and hands the
 * frame to DocumentViewModel. The processor is shared with the view model as its controller, and
 * resetCaptureState clears both, which leaves only manual capture. Frame processing starts in
 * onViewCreated and onStart, stops in onStop and onDestroyView, and resumes after camera
 * permission or a return from the confirm screen.
 */
package com.jaltezo.sdk.document.capture

import android.app.Application
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jaltezo.common.JalteZoSDKFileStorageHelper
import com.jaltezo.common.data.models.JalteZoSDKPreferredImageResolution
import com.jaltezo.common.events.PopUpEvent
import com.jaltezo.common.extensions.getWhiteLabelString
import com.jaltezo.common.extensions.showConfirmationDialog
import com.jaltezo.common.extensions.showInfoDialog
import com.jaltezo.common.log.TraceLog
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.common.util.JalteZoSDKDeviceUtils
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.R
import com.jaltezo.sdk.config.BindingFragment
import com.jaltezo.sdk.config.RectTransform
import com.jaltezo.sdk.utils.bitmap.BitmapEncoder.BitmapTransform
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.CameraFrame
import com.jaltezo.sdk.data.models.MetaData
import com.jaltezo.sdk.data.models.SmartProcessorLatency
import com.jaltezo.sdk.data.models.Step
import com.jaltezo.sdk.databinding.FragmentDocumentJaltezoSdkBinding
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import com.jaltezo.sdk.journey2.JourneyViewModel
import com.jaltezo.sdk.journey.common.camera.JalteZoSDKCameraView
import com.jaltezo.sdk.journey.common.camera.JalteZoSDKTransformToScreen
import com.jaltezo.sdk.journey.steps.document.DocumentProcessorResponse
import com.jaltezo.sdk.journey.steps.document.DocumentQuality
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Acts as its own DocumentProcessor listener, so processor output arrives in onResult, onBitmap
 * and onFailure.
 */
internal class DocumentFragment :
    BindingFragment<FragmentDocumentJaltezoSdkBinding>(FragmentDocumentJaltezoSdkBinding::inflate),
    DocumentProcessor.ProcessorListener {

    /**
     * Shared with the host activity; it holds the upload flags, current step and step metadata
     * that this screen reads and writes.
     */
    val sharedViewModel: JourneyViewModel by activityViewModels()

    /**
     * Created on first access through a factory that needs the activity's application and the
     * shared view model, so it can only be read while the fragment is attached.
     */
    val documentViewModel: DocumentViewModel by viewModels {
        DocumentViewModel.DocumentViewModelFactory(requireActivity().application, sharedViewModel)
    }

    @JvmField
    var documentCaptureProcessor: DocumentProcessor? = null

    private var cameraView: JalteZoSDKCameraView? = null
    /**
     * Becomes true once the first camera frame has sized the processor's transformer; initialize
     * sets it back to false whenever it creates a new processor.
     */
    private var isFrameSizeInitialized = false
    /**
     * Latest frame kept for the capture button; filled by non-auto results in onResult and, while
     * recapture is enabled, by every camera frame.
     */
    private var pendingFrame: CameraFrame? = null

    /**
     * Set in onStart; logPermissionMetrics measures elapsed time from this value.
     */
    private var startTimeMillis: Long = 0

    /**
     * Read once on first access, so later changes to the shared current step are not seen through
     * this property.
     */
    private val processingStep: Step.ProcessingStep? by lazy { sharedViewModel.currentStep }

    /**
     * Filled in onViewCreated from the shared step id, or -1 when it has no value, and passed to
     * the metric dimensions in onStop.
     */
    private var initialTouchCount = 0

    private val processingTimeoutMillis = 5 * 60 * 1000

    /**
     * Exists only when onViewCreated adds an overlay; while it is null, the color feedback goes to
     * the gradient view instead.
     */
    private var documentOverlayGraphic: RoundedOverlayGraphic? = null

    private val processorListener = this

    /**
     * Kept so that onDestroyView can remove the same listener instance it added.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Builds a new processor only while the upload is not complete, and a null upload flag counts
     * as not complete. The layout listener is added in every case.
     */
    override fun initialize(binding: FragmentDocumentJaltezoSdkBinding) {
        binding.documentViewModel = documentViewModel

        if (!(sharedViewModel.uploadComplete.value ?: false)) {
            documentCaptureProcessor = DocumentProcessor(processorListener)
            isFrameSizeInitialized = false
            // The view model holds this same processor as its controller, and camera frames reach
            // the processor through that reference, so clearing the controller stops feeding
            // frames.
            documentViewModel.controller = documentCaptureProcessor
            documentCaptureProcessor!!.autoCapture = sharedViewModel.qualityCheckEnabled.value
            documentCaptureProcessor!!.qualityThreshold = sharedViewModel.smartCaptureQualityConfig.value
            // True only when the current step is the back side of the document.
            documentCaptureProcessor!!.documentQualityConfig =
                sharedViewModel.currentStep?.documentSide == Step.DocumentSide.Back

            sharedViewModel.skipAllowed.value = false
            sharedViewModel.latency = null
        }

        // Fires on every layout pass of the overlay; updateDocumentBackIcon itself skips its work
        // once the processor has a target rect.
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { updateDocumentBackIcon() }
        binding.documentOverlay.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    /** Shows the given bitmap as the overlay's debug preview image. */
    override fun onBitmap(bitmap: Bitmap) {
        documentOverlayGraphic?.updateDebugPreviewImage(bitmap)
    }

    /** [alertOverlayBoundingBox] may be null; it is rotated before being stored in the step metadata. */
    override fun onResult(
        result: DocumentProcessorResponse,
        frame: CameraFrame,
        alertOverlayBoundingBox: Rect?,
        rotationCorrection: Int,
        documentQuality: DocumentQuality,
        latency: SmartProcessorLatency?
    ) {
        // Results are ignored once the upload has started; a null flag also ignores them, because
        // only an explicit false passes this check.
        if (sharedViewModel.uploadStarted.value == false) {
            sharedViewModel.latency = latency

            // Title, color and capture metadata change only while the view model is not
            // processing; the capture decision further down runs in either case.
            if (documentViewModel.isProcessing.value == false) {
                val application = documentViewModel.getApplication<Application>()
                documentViewModel.title.value = when (result) {
                    DocumentProcessorResponse.OBJECT_NOT_FOUND -> application.getWhiteLabelString(R.string.document_not_detected)
                    DocumentProcessorResponse.FAR -> application.getWhiteLabelString(R.string.document_too_far)
                    DocumentProcessorResponse.OUT_OF_BORDER -> application.getWhiteLabelString(R.string.document_out_of_border)
                    DocumentProcessorResponse.QUALITY_ASSESSMENT -> when (documentQuality) {
                        DocumentQuality.LOW -> application.getWhiteLabelString(R.string.document_quality_bad)
                        DocumentQuality.ACCEPTABLE -> application.getWhiteLabelString(R.string.document_analysing)
                        DocumentQuality.GOOD -> application.getWhiteLabelString(R.string.document_analysing)
                        DocumentQuality.NONE -> application.getWhiteLabelString(R.string.document_not_detected)
                    }

                    DocumentProcessorResponse.TEXT_VERIFICATION -> application.getWhiteLabelString(R.string.document_analysing)
                    DocumentProcessorResponse.AUTO_CAPTURE -> application.getWhiteLabelString(R.string.document_auto_capture)
                    DocumentProcessorResponse.MANUAL_CAPTURE -> application.getWhiteLabelString(R.string.document_manual_capture)
                }

                // Manual capture enables both next and recapture, which shows the capture button
                // below and lets camera frames keep refreshing pendingFrame.
                if (result == DocumentProcessorResponse.MANUAL_CAPTURE) {
                    documentViewModel.nextEnabled.value = true
                    documentViewModel.recaptureEnabled.value = true
                } else if (result == DocumentProcessorResponse.AUTO_CAPTURE) {
                    // The method is recorded as quality-based when the controller auto-captures,
                    // and as OCR-based otherwise, including when the controller is null.
                    sharedViewModel.stepMetadata.captureMethod =
                        if (documentViewModel.controller?.autoCapture == true) MetaData.CAPTURE_METHOD_QUALITY.meta else MetaData.CAPTURE_METHOD_OCR.meta

                    // The first matrix rotates by 270 and then flips y, which swaps x and y: a box
                    // (10, 20, 30, 60) becomes (20, 10, 60, 30). roundOut then gives integer edges
                    // that cover the float rect.
                    sharedViewModel.stepMetadata.boundingBox = alertOverlayBoundingBox?.let { bbox ->
                        val boundingBoxRotationFixed = RectF(bbox)
                        val boundingBoxRotationMatrix = Matrix().apply {
                            setRotate(270F)
                            postScale(1F, -1F)
                        }
                        boundingBoxRotationMatrix.mapRect(boundingBoxRotationFixed)
                        val rotatedRect = Rect()
                        boundingBoxRotationFixed.roundOut(rotatedRect)

                        val width = frame.width
                        val height = frame.height
                        val correctedBox = RectF(rotatedRect)
                        // Rotates by the correction and shifts the box back into positive frame
                        // coordinates. With 90 and a frame height of 480, (x, y) maps to (480 - y,
                        // x), so (20, 10, 60, 30) becomes (450, 20, 470, 60). 180 gives (width -
                        // x, height - y), 270 gives (y, width - x), and any other value is only
                        // rotated.
                        Matrix().apply {
                            setRotate(rotationCorrection.toFloat())
                            val (ptX, ptY) = when (rotationCorrection) {
                                90 -> height.toFloat() to 0F
                                270 -> 0F to width.toFloat()
                                180 -> width.toFloat() to height.toFloat()
                                else -> 0F to 0F
                            }
                            postTranslate(ptX, ptY)
                        }.also { matrix ->
                            matrix.mapRect(correctedBox)
                        }
                        val correctedRect = Rect()
                        correctedBox.roundOut(correctedRect)
                        correctedRect
                    }
                }

                // imageRotation carries a color, not an angle. It is white when nothing usable is
                // found or for manual capture, one color for low quality, a shared color for
                // acceptable, good, text verification and auto capture, and another when the
                // quality is NONE.
                documentViewModel.imageRotation.value = when (result) {
                    DocumentProcessorResponse.OBJECT_NOT_FOUND -> Color.WHITE
                    DocumentProcessorResponse.FAR -> Color.WHITE
                    DocumentProcessorResponse.OUT_OF_BORDER -> Color.WHITE
                    DocumentProcessorResponse.QUALITY_ASSESSMENT -> when (documentQuality) {
                        DocumentQuality.LOW -> Color.parseColor("#F46A20")
                        DocumentQuality.ACCEPTABLE -> Color.parseColor("#85F471")
                        DocumentQuality.GOOD -> Color.parseColor("#85F471")
                        DocumentQuality.NONE -> Color.parseColor("#FF4206")
                    }

                    DocumentProcessorResponse.TEXT_VERIFICATION -> Color.parseColor("#85F471")
                    DocumentProcessorResponse.AUTO_CAPTURE -> Color.parseColor("#85F471")
                    DocumentProcessorResponse.MANUAL_CAPTURE -> Color.WHITE
                }
            }

            // Auto capture processes this frame immediately. Other results only keep the frame,
            // and they reveal the hidden capture button once next has been enabled.
            if (result == DocumentProcessorResponse.AUTO_CAPTURE) {
                sharedViewModel.stepMetadata.captureType =  MetaData.CAPTURE_TYPE_AUTO.meta
                processCameraFrame(frame)
            } else {
                pendingFrame = frame
                if (documentViewModel.nextEnabled.value == true && binding.capture.visibility == View.GONE) {
                    binding.capture.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * While the model is downloading only the title changes; any other failure is logged as a
     * metric and the screen keeps its state.
     */
    override fun onFailure(exception: Exception, modelDownloading: Boolean) {
        if (modelDownloading) {
            documentViewModel.title.value =
                documentViewModel.getApplication<Application>().getWhiteLabelString(R.string.ml_model_downloading)
        } else {
            JalteZoSDKMetricLogger.logExceptionEvent(
                "process_document_frame_exception",
                exception,
                documentViewModel.journey.buildMetricDimensions(),
                "AC_AAA_01"
            )
        }
    }

    /**
     * Shows a preview when the frame has a bitmap, stops further frames, may run the quality
     * check, records metadata, then starts processing in the view model. That work runs in
     * viewModelScope, so it is not tied to the view's lifecycle.
     */
    private fun processCameraFrame(frame: CameraFrame) {
        if (frame.getBitmap() != null) {
            // Turns the bitmap upright using the frame's rotation. The result is projected onto a
            // screen-sized parent and cropped to the overlay aspect ratio, which defaults to 1.7.
            val bitmap = BitmapTransform.rotate(frame.getBitmap()!!, frame.rotationDegrees.toFloat())

            val bitmapTransform = JalteZoSDKTransformToScreen(
                parentWidth = Resources.getSystem().displayMetrics.widthPixels,
                parentHeight = Resources.getSystem().displayMetrics.heightPixels,
                sourceWidth = bitmap.getWidth(),
                sourceHeight = bitmap.getHeight(),
                false
            )

            val rectTransformation = RectTransform(
                sharedViewModel.currentStep?.documentOverlayAspectRatio ?: 1.7f
            )

            Glide.with(requireActivity())
                .load(bitmapTransform.projectBitmapOnParentView(bitmap))
                .apply(RequestOptions().transform(rectTransformation))
                .listener(GlideImageLoadListener(this, null))
                .into(binding.capturedImagePreview)
        }

        // The camera's frame feed and the processor both stop here, so no later result can trigger
        // a second capture until frames are restarted.
        cameraView?.stopFrameProcessor()
        documentCaptureProcessor?.stop()

        // skip QC here if skip confirm screen is enabled
        if (sharedViewModel.qualityCheckEnabled.value == true && sharedViewModel.skipConfirmScreen.value != true) {
            frame.getBitmap()?.let {
                QualityCheckAction(this, it).invoke()
            }
        }

        sharedViewModel.stepMetadata.mediaSource = MetaData.MEDIA_SOURCE_CAMERA.meta
        // The overlay rect, in view coordinates, is rounded out and mapped back through the
        // processor's transformer. It stays null if the overlay, its rect, the processor or the
        // transformer is missing.
        sharedViewModel.stepMetadata.documentOverlayBoundingBox =
            documentOverlayGraphic?.frameRect?.let {
                documentCaptureProcessor?.transformer?.applyReversedTranslation(Rect().apply {
                    it.roundOut(this)
                })
            }

        documentViewModel.viewModelScope.launch {
            documentViewModel.processReturnedImage(frame)
        }
    }

    /**
     * Switches to manual-only capture. With the controller and processor cleared, frames reach no
     * processor, while the enabled recapture flag keeps pendingFrame current for the capture
     * button.
     */
    private fun resetCaptureState() {
        documentViewModel.run {
            recaptureEnabled.value = true
            nextEnabled.value = true
            controller = null
        }

        documentCaptureProcessor?.stop()
        documentCaptureProcessor = null
        documentViewModel.title.value = requireContext().getWhiteLabelString(R.string.document_manual_capture)

        if (binding.capture.visibility == View.GONE) {
            binding.capture.visibility = View.VISIBLE
        }
    }

    /**
     * Works only while the processor has no target rect. The first pass that finds an overlay rect
     * hands it to the processor, and later passes skip the whole block. With no processor, the
     * check is true on every pass.
     */
    private fun updateDocumentBackIcon() {
        if (documentCaptureProcessor?.targetRect == null) {
            documentCaptureProcessor?.targetRect = documentOverlayGraphic?.frameRect

            try {
                val documentSide = processingStep
                // The overlay's bottom edge in view pixels; zero, including when there is no
                // overlay, ends the pass before any layout change.
                val frameBottom = documentOverlayGraphic?.run { frameY + frameHeight } ?: 0f
                if (frameBottom == 0f)
                    return

                // The frame counts as too large when the overlay reaches the back-icon guideline,
                // and then the title and back icon are hidden.
                val isFrameTooLarge =
                    frameBottom >= binding.guidelines.guidelineDocumentBackIcon.top.toFloat()

                if (documentSide?.isAspectRatioOverlapping() == true) {
                    binding.capturedImagePreview.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        bottomToTop = R.id.guideline_document_back_icon
                    }
                }

                binding.cameraTitle.visibility =
                    if (isFrameTooLarge) View.GONE else View.VISIBLE
                // The back icon shows only for the back side, and only when there is room below
                // the overlay.
                binding.ivStepBack.visibility =
                    if (!isFrameTooLarge && processingStep?.documentSide == Step.DocumentSide.Back) View.VISIBLE else View.GONE
            } catch (_: NullPointerException) {
                // ignored
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Clears any earlier preview, both the shared bitmap and the image view, and records the start
     * time for the permission metric. Capture type and media source go back to auto and camera,
     * replacing what a manual capture may have set.
     */
    override fun onStart() {
        cameraView?.startFrameProcessor()

        sharedViewModel.previewBitmap.value = null
        binding.capturedImagePreview.setImageDrawable(null)

        startTimeMillis = System.currentTimeMillis()

        super.onStart()
        sharedViewModel.stepMetadata.run {
            captureType = MetaData.CAPTURE_TYPE_AUTO.meta
            mediaSource = MetaData.MEDIA_SOURCE_CAMERA.meta
        }
    }

    /**
     * Time on screen is logged unless skipping was allowed; a null skip flag counts as not
     * allowed.
     */
    override fun onStop() {
        documentCaptureProcessor?.stop()
        cameraView?.stopFrameProcessor()

        super.onStop()

        if (!(sharedViewModel.skipAllowed.value ?: false)) {
            JalteZoSDKMetricLogger.logTimeElapsedMetricEvent(
                "capture_screen_spent_time",
                sharedViewModel.buildMetricDimensions(true, true, false, true, initialTouchCount).apply { add(Dimension("touches_count", touchCount.toString())) }
            )
        }
    }

    /**
     * Stops and drops the processor, removes the layout listener and the view-bound observers, and
     * clears imageRotation so that the next view does not start with an old color.
     */
    override fun onDestroyView() {
        TraceLog("memory", "Document Fragment onDestroyView()")
        documentCaptureProcessor?.stop()
        cameraView?.stopFrameProcessor()
        documentCaptureProcessor = null

        binding.documentOverlay.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        globalLayoutListener = null

        documentViewModel.navEvents.removeObservers(viewLifecycleOwner)
        documentViewModel.retryEvents.removeObservers(viewLifecycleOwner)
        documentViewModel.toastMessages.removeObservers(viewLifecycleOwner)
        cameraView?.captureEvent?.removeObservers(viewLifecycleOwner)
        cameraView?.isCameraPermissionGranted?.removeObservers(viewLifecycleOwner)
        cameraView?.isCameraPermissionDenied?.removeObservers(viewLifecycleOwner)
        cameraView?.frameEvent?.removeObservers(viewLifecycleOwner)
        documentViewModel.imageRotation.removeObservers(viewLifecycleOwner)
        documentViewModel.imageRotation.value = null

        documentOverlayGraphic = null
        super.onDestroyView()
    }

    /**
     * Called from onViewCreated. Observed LiveData delivers its latest value once the view
     * lifecycle starts, so an uploadComplete already true, for example from the low-memory branch,
     * resets capture right away.
     */
    private fun observeViewModel() {
        // Drop any earlier observers before observing again
        documentViewModel.navEvents.removeObservers(viewLifecycleOwner)
        documentViewModel.retryEvents.removeObservers(viewLifecycleOwner)
        documentViewModel.toastMessages.removeObservers(viewLifecycleOwner)
        cameraView?.captureEvent?.removeObservers(viewLifecycleOwner)
        cameraView?.isCameraPermissionGranted?.removeObservers(viewLifecycleOwner)
        cameraView?.isCameraPermissionDenied?.removeObservers(viewLifecycleOwner)
        cameraView?.frameEvent?.removeObservers(viewLifecycleOwner)
        documentViewModel.imageRotation.removeObservers(viewLifecycleOwner)
        sharedViewModel.uploadComplete.removeObservers(viewLifecycleOwner)

        sharedViewModel.uploadComplete.observe(viewLifecycleOwner) {
            if (it) {
                resetCaptureState()
            }
        }

        // Back from the confirm screen (retake): the camera under it takes frames again.
        sharedViewModel.captureReady.observe(viewLifecycleOwner) {
            if (it) {
                // Setting the flag back to false consumes it, so a later delivery of the same
                // value does not restart frames again.
                sharedViewModel.captureReady.value = false
                cameraView?.startFrameProcessor()
                resumeProcessing()
            }
        }

        // Only PopUpEvent is passed on to the shared navigation events; other events end here.
        documentViewModel.navEvents.observe(viewLifecycleOwner) { event ->
            if (event is PopUpEvent) {
                sharedViewModel.navEvents.value = PopUpEvent()
            }
        }

        // The text comes from the localized resource when there is one, otherwise from a non-blank
        // raw message, otherwise it is empty. Forced retries show a single retry dialog; other
        // retries show a confirmation with retry and submit choices and ClearCachedBitmapAction.
        documentViewModel.retryEvents.observe(viewLifecycleOwner) {
            val message = it.localizedMessage?.let { msgId -> requireContext().getWhiteLabelString(msgId) }
                ?: it.message?.takeIf { msg -> msg.isNotBlank() } ?: ""

            if (it.isForced) {
                requireContext().showInfoDialog(
                    requireContext().getWhiteLabelString(R.string.error),
                    message,
                    requireContext().getWhiteLabelString(R.string.retry)
                )
            } else {
                requireContext().showConfirmationDialog(
                    requireContext().getWhiteLabelString(R.string.confirmation),
                    message,
                    requireContext().getWhiteLabelString(R.string.retry),
                    requireContext().getWhiteLabelString(R.string.submit),
                    null,
                    ClearCachedBitmapAction(this@DocumentFragment)
                )
            }
        }

        documentViewModel.toastMessages.observe(viewLifecycleOwner) {
            requireContext().showInfoDialog(
                title = requireContext().getWhiteLabelString(R.string.error),
                message = it
            )
        }

        cameraView?.captureEvent?.observe(viewLifecycleOwner) { image ->
            documentViewModel.viewModelScope.launch {
                documentViewModel.processCapturedImage(image)
            }
            // Set as soon as launch returns, which can be before processCapturedImage has
            // finished.
            documentViewModel.isProcessing.value = false
        }

        // A fresh grant logs the permission screen time and resumes; an existing permission,
        // observed below, only resumes.
        cameraView?.isCameraPermissionGranted?.observe(viewLifecycleOwner) {
            logPermissionMetrics(true)
            resumeProcessing()
        }

        cameraView?.alreadyHasCameraPermission?.observe(viewLifecycleOwner) {
            resumeProcessing()
        }

        cameraView?.isCameraPermissionDenied?.observe(viewLifecycleOwner) {
            // Stop Document Detection
            cameraView?.stopFrameProcessorThenRestartJourney()

            logPermissionMetrics(false)
        }

        // Does nothing until a frame has been kept. Afterwards it disables next and recapture,
        // which also stops camera frames from replacing pendingFrame.
        binding.capture.setOnClickListener {
            pendingFrame?.let { frame ->
                sharedViewModel.stepMetadata.captureType = MetaData.CAPTURE_TYPE_MANUAL.meta
                processCameraFrame(frame)

                documentViewModel.nextEnabled.value = false
                documentViewModel.recaptureEnabled.value = false
            }
        }

        // Back is handled only when the host is the journey activity.
        binding.back.setOnClickListener {
            if (requireActivity() is JalteZoSDKJourneyActivity) {
                requireActivity().onBackPressed()
            }
        }

        // On the first frame the transformer is sized from the screen and from the frame with
        // width and height swapped: a 1920 x 1080 frame gives a 1080 x 1920 source.
        cameraView?.frameEvent?.observe(viewLifecycleOwner) { frame ->
            if (!isFrameSizeInitialized) {
                documentCaptureProcessor?.transformer =
                    JalteZoSDKTransformToScreen(
                        parentWidth = Resources.getSystem().displayMetrics.widthPixels,
                        parentHeight = Resources.getSystem().displayMetrics.heightPixels,
                        sourceWidth = frame.height,
                        sourceHeight = frame.width,
                        false
                    )

                isFrameSizeInitialized = true
            }

            // Under the processor's lock each frame replaces the pending one, and processing
            // starts only when no frame is active. Frames that arrive during processing overwrite
            // each other, leaving only the newest pending.
            documentViewModel.controller?.also { documentProcessor ->
                synchronized(documentProcessor) {
                    documentProcessor.pendingFrame = frame
                    if (documentProcessor.activeFrame == null) {
                        documentProcessor.processNextFrame()
                    }
                }
            }

            // Keep updating the frame for manual capture
            if (documentViewModel.recaptureEnabled.value == true) {
                pendingFrame = frame
            }
        }

        // With an overlay, the color becomes its stroke. Without one, it becomes a vertical
        // gradient from transparent to 30% and then 70% of the color's alpha, so an opaque color
        // gives alphas 0, 77 and 179.
        documentViewModel.imageRotation.observe(viewLifecycleOwner) {
            if (it != null) {
                documentOverlayGraphic?.also { overlay ->
                    overlay.strokePaint!!.color = it
                    overlay.postInvalidate()
                } ?: run {
                    val gradientDrawable = GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        intArrayOf(
                            Color.TRANSPARENT, // transparent at top
                            Color.argb(
                                (0.3f * Color.alpha(it)).roundToInt(),
                                Color.red(it),
                                Color.green(it),
                                Color.blue(it)
                            ),
                            Color.argb(
                                (0.7f * Color.alpha(it)).roundToInt(),
                                Color.red(it),
                                Color.green(it),
                                Color.blue(it)
                            )
                        )
                    )
                    gradientDrawable.setCornerRadius(0f)
                    binding.gradientView.background = gradientDrawable
                }
            }
        }
    }

    /**
     * Builds the screen for the current step. It clears a stored back-side image, falls back to
     * manual capture on low memory, connects the child camera view, adds observers and the
     * overlay, and resets the step metadata.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Remove a previously stored image of this step
        if (processingStep?.isDocumentSideBack() == true) {
            // This deletion runs on its own IO scope, not tied to the view lifecycle, so it takes
            // the application context while the fragment is attached. The file name is the
            // journey id and step id joined by an underscore.
            val context = requireContext().applicationContext
            CoroutineScope(Dispatchers.IO).launch {
                JalteZoSDKFileStorageHelper.deleteImageFromInternalStorage(
                    context,
                    fileName = "${JalteZoInternal.journeyInfo.journeyId}_${processingStep?.stepId}"
                )
            }
        }

        // Marking the upload complete makes the uploadComplete observer call resetCaptureState,
        // which drops any processor and leaves manual capture.
        if (JalteZoSDKDeviceUtils.isLowOnMemory()) {
            sharedViewModel.uploadComplete.value = true
        }
        initTouchCounter(view)
        sharedViewModel.markScreenStart()

        initialTouchCount = sharedViewModel.stepId.value ?: -1

        // The cast throws if the child fragment at R.id.camera is missing or of another type.
        cameraView = (childFragmentManager.findFragmentById(R.id.camera) as JalteZoSDKCameraView)
        // 4K is used only when the step asks for it; otherwise, including when there is no step,
        // Full HD is used.
        cameraView?.setPreferredImageResolution(
            if ((processingStep?.prefer4KResolution == true)) JalteZoSDKPreferredImageResolution.FOUR_K
            else JalteZoSDKPreferredImageResolution.FULL_HD
        )

        cameraView?.startFrameProcessor()

        observeViewModel()

        binding.stepTitle.text = processingStep?.clientStepTitle ?: ""

        // A watermark replaces the overlay. Otherwise an overlay is added unless the ratio is
        // exactly zero; a missing step gives a null ratio, which is not zero, so the overlay uses
        // 1.7.
        if (processingStep?.showDocumentWatermark == true) {
            binding.watermark.visibility = View.VISIBLE
        } else if (processingStep?.documentOverlayAspectRatio != 0.0f) {
            documentOverlayGraphic = RoundedOverlayGraphic(
                binding.documentOverlay,
                processingStep?.documentOverlayAspectRatio ?: 1.7f,
                Color.RED
            ).also {
                binding.documentOverlay.add(it)
            }
        }

        // Enables next from the start, so the capture button appears with the first non-auto
        // result.
        if (processingStep?.alwaysDisplayCaptureButton == true) {
            documentViewModel.nextEnabled.value = true
        }

        // Resets the step metadata for this capture; captureMethod and the overlay box are filled
        // in again only when a capture happens.
        sharedViewModel.stepMetadata.run {
            startTime = System.currentTimeMillis()
            mediaSource = MetaData.MEDIA_SOURCE_CAMERA.meta
            captureMethod = null
            selectedType = sharedViewModel.selectedCategory.value?.documentCategoryType?.type
            documentOverlayBoundingBox = null
        }

        // Ratios below 1, taller than wide, keep the preview above the back-icon guideline; a
        // missing ratio counts as 1 and changes nothing.
        val aspectRatio = processingStep?.documentOverlayAspectRatio ?: 1.0f
        if (aspectRatio < 1f) {
            binding.capturedImagePreview.updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomToTop = R.id.guideline_document_back_icon
            }
        }

        if (processingStep?.enableTapToFocus == true) {
            binding.contentRoot.setOnTouchListener { v, event ->
                onPreviewTouched(v, event)
            }
        }
    }

    /**
     * Only a tap released inside the overlay rect focuses the camera, with x and y passed in
     * swapped order. Returning true consumes every event.
     */
    private fun onPreviewTouched(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                documentOverlayGraphic?.frameRect?.let {
                    if (it.contains(event.x, event.y)) {
                        cameraView?.focusOn(PointF(event.y, event.x))
                    }
                }
            }
        }

        // If accessibility is enabled, we should call performClick
        v.performClick()
        return true
    }

    /**
     * Logs the time since onStart together with the user's answer, as 1 or 0, and the touch count.
     */
    private fun logPermissionMetrics(granted: Boolean) {
        val metricData = sharedViewModel.buildMetricDimensions(false).apply {
            add(Dimension("user_permission_response", if (granted) "1" else "0"))
            add(Dimension("touches_count", touchCount.toString()))
        }
        JalteZoSDKMetricLogger.logTimeElapsedMetricEvent(
            "camera_permission_screen_spent_time",
            metricData,
            startTimeMillis
        )
    }

    /**
     * After the upload is complete the screen stays in manual capture; otherwise the current
     * processor, if there is one, resumes.
     */
    private fun resumeProcessing() {
        if (sharedViewModel.uploadComplete.value == true) {
            resetCaptureState()
        } else {
            documentCaptureProcessor?.resume()
        }
    }
}
