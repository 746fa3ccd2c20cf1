/*
 * Turns a stream of camera frames into capture guidance and, finally, a capture result for an
 * identity document, and reports every step through ProcessorListener. processNextFrame takes the
 * single waiting frame. After a warm-up pass on a blank image, it runs object detection, which
 * follows one tracked, centred document and checks its size and position on screen. When the same
 * document has passed those checks for ten frames, either an OCR path or an image-quality path
 * decides when AUTO_CAPTURE is due, and the quality-period timer can force a MANUAL_CAPTURE.
 * Mutable flags are shared across detector callbacks and java.util.Timer threads; nothing runs
 * until resume is called and transformer is set.
 */
package com.jaltezo.sdk.document.capture

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.RectF
import android.os.SystemClock
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.label.ImageLabel
import com.google.mlkit.vision.objects.DetectedObject
import com.google.mlkit.vision.text.Text
import com.jaltezo.common.log.Log
import com.jaltezo.sdk.data.models.CameraFrame
import com.jaltezo.sdk.data.models.SmartProcessorLatency
import com.jaltezo.sdk.data.models.Step
import com.jaltezo.sdk.journey.vision.ImageLabelProcessor
import com.jaltezo.sdk.journey.vision.ObjectProcessor
import com.jaltezo.sdk.journey.vision.TextProcessor
import com.jaltezo.sdk.journey.common.camera.JalteZoSDKTransformToScreen
import com.jaltezo.sdk.journey.steps.document.DocumentProcessorResponse
import com.jaltezo.sdk.journey.steps.document.DocumentQuality
import com.jaltezo.sdk.utils.bitmap.BitmapEncoder
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class DocumentProcessor(val processorListener: ProcessorListener) {

    val objectDetector = ObjectProcessor()
    val textRecognizer = TextProcessor()
    val qualityLabeler = ImageLabelProcessor(MODEL_PATH, MODEL_LABEL_COUNT)
    var warmingUp = false
    /**
     * Each lateinit Timer here is paired with a Boolean that is set only after the timer is
     * created; the cancel methods test that flag first, because reading an unassigned lateinit
     * property throws.
     */
    lateinit var processorWarmingUpTimer: Timer
    /**
     * While set, later stable frames report TEXT_VERIFICATION and frameStartTime is not moved, so
     * OCR timing covers the whole pass.
     */
    var duringTextRecognition = false
    var textRecognitionTimeout = false
    lateinit var textRecognitionTimeoutTimer: Timer
    var qualityPendingPeriod = false
    lateinit var qualityAssessmentPeriodTimer: Timer
    var delayedCaptureFlag = false
    lateinit var manualCaptureTimer: Timer
    var trackerResetFlag = false
    lateinit var trackerResetTimer: Timer
    var activeDetection = false
    var textNotFoundFlag = false
    lateinit var textLinesDecayTimer: Timer
    var frameStartTime = 0L

    var transformer: JalteZoSDKTransformToScreen? = null
    /**
     * Only true selects the quality path; false and null both lead to the OCR path.
     */
    var autoCapture: Boolean? = false
    var qualityThreshold: Step.SmartCaptureQualityConfig? = null
    /**
     * When true, classifyQuality skips the non-ID test, so only the defect labels can lower the
     * verdict.
     */
    var documentQualityConfig = false
    /**
     * Screen-space target: it centres the search window in findTargetObject and must be non-null
     * for both quality crops.
     */
    var targetRect: RectF? = null
    val screenWidth = Resources.getSystem().displayMetrics.widthPixels
    val screenHeight = Resources.getSystem().displayMetrics.heightPixels

    companion object {
        private const val MODEL_PATH = "ml_models/document_quality_model_v3.0.tflite"
        private const val MODEL_LABEL_COUNT = 8
        private const val WARM_UP_MILLIS = 1000L

        private val mrzPatterns = listOf(
            Regex("([A|C|I][A-Z0-9<])([A-Z]{3})([A-Z0-9<]{31})"),
            Regex("([0-9]{6})([0-9])([M|F|X|<])([0-9]{6})([0-9])([A-Z]{3})([A-Z0-9<]{11})([0-9])"),
            Regex("([A-Z0-9<]{30})"),
            Regex("(P[A-Z0-9<])([A-Z]{3})([A-Z0-9<]{39})"),
            Regex("([A-Z0-9<]{9})([0-9])([A-Z]{3})([0-9]{6})([0-9])([M|F|X|<])([0-9]{6})([0-9])([A-Z0-9<]{14})([0-9])([0-9])")
        )

        private val rawLabels =
            listOf("Good", "Blur", "Glare", "Low Brightness", "Over Exposure", "NonID")

        /**
         * Matched case-insensitively as substrings of OCR text in dispatchResult to decide which
         * of two readings was upright.
         */
        val idKeywords = listOf(
            "name",
            "full",
            "birth",
            "father",
            "mother",
            "sex",
            "passport",
            "date",
            "nation",
            "licence",
            "license",
            "identity",
            "permit",
            "issue",
            "number",
            "card",
            "republic",
            "<<<"
        )
    }

    /**
     * Holds at most one waiting frame; processNextFrame takes it and nulls it, so a newer
     * assignment before then replaces the older frame.
     */
    var pendingFrame: CameraFrame? = null
    var activeFrame: CameraFrame? = null
    /**
     * Starts at -1 so the first detected object never matches and goes through resetTrackingState,
     * which records its tracking ID.
     */
    var targetObjectId: Int? = -1
    /**
     * Counts consecutive frames in which the tracked document passed every check, capped at 10;
     * resetState returns it to 0.
     */
    var consecutiveNotFoundCount = 0
    /**
     * Set only in resetTrackingState, so later boxes are compared with this reference rather than
     * the previous frame, and slow drift past IoU 0.5 restarts tracking.
     */
    var previousObjectRect: Rect? = null
    var startCountdown = false
    var bestResultReached = false
    /**
     * Starts true, so no frame is processed before resume.
     */
    var stopped = true
    var qualityResult: DocumentQuality = DocumentQuality.NONE
    var forceCapture = false
    /**
     * Frame sent with AUTO_CAPTURE: the latest GOOD frame on the quality path, or the frame of the
     * accepted OCR reading.
     */
    var bestQualityFrame: CameraFrame? = null
    var qualityPeriodChecks = 0
    var goodFrameCount = 0
    var assessedFrameCount = 0
    var qualityPending = false
    var fallbackCapture = false
    /**
     * While true, OCR results are ignored; resetState sets it and the text path clears it just
     * before starting OCR, so a reading finishing after a reset is discarded.
     */
    var maskedCapture = false
    /**
     * Holds the accepted reading and then the reading taken with the image turned 180 degrees.
     */
    var ocrResults: MutableList<Text> = mutableListOf()
    var rotationSkipCounter = 0
    var requiredOcrFrames = 1
    var successfulOcrCount = 0
    var hasValidResult = false
    /**
     * While true, each OCR attempt turns the image to a new orientation; cleared after a frame
     * with enough text so following attempts keep that orientation.
     */
    var orientationLatch = true
    var rotationDegrees = 90
    var textLineThreshold = 5
    var blankImageCache: ByteArray? = null

    /**
     * Returns true when intersection over union is at least 0.5; corners are normalised first so
     * boxes with swapped edges still measure correctly. Example: two 100x100 boxes offset 50 px
     * sideways share 5000 of a 15000 px² union, IoU 0.33, so false.
     */
    private fun doesOverlap(rect1: Rect?, rect2: Rect?): Boolean {
        val overlapPct = 0.5

        if (rect1 == null || rect2 == null) return false

        val r1Left = minOf(rect1.left, rect1.right)
        val r1Right = maxOf(rect1.left, rect1.right)
        val r2Left = minOf(rect2.left, rect2.right)
        val r2Right = maxOf(rect2.left, rect2.right)

        val r1Top = minOf(rect1.top, rect1.bottom)
        val r1Bottom = maxOf(rect1.top, rect1.bottom)
        val r2Top = minOf(rect2.top, rect2.bottom)
        val r2Bottom = maxOf(rect2.top, rect2.bottom)

        // Calculate intersection bounds
        val xMin = maxOf(r1Left, r2Left)
        val xMax = minOf(r1Right, r2Right)
        val yMin = maxOf(r1Top, r2Top)
        val yMax = minOf(r1Bottom, r2Bottom)

        // Check if rectangles overlap at all
        if (xMax < xMin || yMax < yMin) return false

        // Calculate intersection area
        val intersectionArea = (xMax - xMin) * (yMax - yMin)

        // Calculate union area
        val rect1Area = (r1Right - r1Left) * (r1Bottom - r1Top)
        val rect2Area = (r2Right - r2Left) * (r2Bottom - r2Top)
        // If both boxes have zero area the union is 0, the division gives NaN and the comparison
        // returns false.
        val unionArea = rect1Area + rect2Area - intersectionArea

        // Calculate IoU
        val iou: Float = intersectionArea.toFloat() / unionArea

        return iou >= overlapPct
    }

    private class ImageLabelConfidenceComparator : Comparator<ImageLabel> {
        override fun compare(o1: ImageLabel, o2: ImageLabel): Int {
            return o2.confidence.compareTo(o1.confidence)
        }
    }

    /**
     * Counts only lines of four or more characters and stops once textLineThreshold is reached;
     * null or blank text gives false. Example: with threshold 5, four long lines plus any number
     * of short ones give false.
     */
    private fun hasMoreTextLines(textResult: Text?): Boolean {
        if (!(textResult != null) || !(textResult.text.isNotBlank())) return false

        var totalTextLines = 0
        for (block in textResult.textBlocks) {
            for (line in block.lines) {
                if (line.text.length >= 4) {
                    totalTextLines++
                    if (totalTextLines >= textLineThreshold) return true
                }
            }
        }
        return false
    }

    /**
     * Standalone check of one bitmap: crops it to the target area, classifies it, and calls back
     * with the verdict or null on failure, closing the labeler in both outcomes. transformer and
     * targetRect must be set.
     */
    fun classifyImage(
        inputBitmap: Bitmap,
        onCompleteCallBack: (DocumentQuality?) -> Unit
    ) {
        qualityLabeler.open()

        var screenTransform = transformer!!
        var frameRect = targetRect!!
        var rect = Rect()
        frameRect.roundOut(rect)
        // The target rectangle is rounded outward to whole pixels and mapped from screen back to
        // image coordinates.
        var sourceRect = screenTransform.applyReversedTranslation(rect)
        // Rotation comes before the crop, so the crop applies to the turned image; the result is
        // stretched to the 512x512 labeler input.
        val rotated = BitmapEncoder.BitmapTransform.rotate(inputBitmap, rotationDegrees.toFloat())
        val squished = BitmapEncoder.BitmapTransform.squishTo(rotated, sourceRect, 0.0f, 0.0f)
        val bmImage = Bitmap.createScaledBitmap(squished, 512, 512, true)
        var image = InputImage.fromBitmap(bmImage, 0)
        val resultTask = qualityLabeler.processFrame(image)

        resultTask
            .addOnSuccessListener { labels ->
                val result = classifyQuality(labels)
                onCompleteCallBack(result.quality)
                qualityLabeler.close()
            }
            .addOnFailureListener {
                onCompleteCallBack(null)
                qualityLabeler.close()
            }
    }

    /**
     * Indexes follow rawLabels: 0 Good, 1 Blur, 2 Glare, 3 Low Brightness, 4 Over Exposure, 5
     * NonID. first throws if the good or non-ID label is missing, and others[1] needs at least two
     * defect labels.
     */
    private fun classifyQuality(labels: List<ImageLabel>): DocumentQualityResult {
        val nonId = labels.first { it.index == 5 }
        val good = labels.first { it.index == 0 }

        val others = labels.filter { it.index in 1..4 }
            .sortedWith(ImageLabelConfidenceComparator())

        // Only the most confident defect is tested, each against its own threshold. Example: blur
        // 0.35 on top with glare 0.32 second gives GOOD, since 0.35 does not exceed the 0.4 blur
        // default and glare is never checked.
        val topBad = others[0]
        val secondTopBad = others[1]

        // Without the document quality config, a likely non-ID image yields no quality at all
        val quality = when {
            !documentQualityConfig && nonId.confidence >= (qualityThreshold?.noneIdThreshold ?: 0.5f) -> DocumentQuality.NONE

            topBad.index == 3 && topBad.confidence > (qualityThreshold?.lightThreshold
                ?: 0.1f) -> DocumentQuality.LOW

            topBad.index == 4 && topBad.confidence > (qualityThreshold?.overExposureThreshold
                ?: 0.5f) -> DocumentQuality.LOW

            topBad.index == 1 && topBad.confidence > (qualityThreshold?.blurThreshold
                ?: 0.4f) -> DocumentQuality.LOW

            topBad.index == 2 && topBad.confidence > (qualityThreshold?.glareThreshold
                ?: 0.3f) -> DocumentQuality.LOW

            else -> DocumentQuality.GOOD
        }

        // Only NONE, LOW or GOOD can come out of this method.
        return DocumentQualityResult(quality, good, topBad, secondTopBad, nonId)
    }

    data class DocumentQualityResult(
        var quality: DocumentQuality,
        val goodLabel: ImageLabel,
        val topBadLabel: ImageLabel,
        val secondTopBadLabel: ImageLabel,
        val nonIdLabel: ImageLabel
    )

    /**
     * Clears per-attempt capture state: it sets maskedCapture so a pending OCR result is dropped,
     * cancels the text, quality-period and delayed-capture timers, and turns rotation back to 90.
     * bestQualityFrame, forceCapture, the tracked object and the tracker-reset timer are left as
     * they are.
     */
    fun resetState() {
        bestResultReached = false
        maskedCapture = true
        fallbackCapture = false
        duringTextRecognition = false
        hasValidResult = false
        qualityPending = false
        qualityResult = DocumentQuality.NONE
        goodFrameCount = 0
        assessedFrameCount = 0
        qualityPeriodChecks = 0
        textLineThreshold = 5
        cancelTextNotFoundTimer()
        cancelTextRecognitionTimeout()
        cancelPendingCheckTimer()
        rotationDegrees = 90
        cancelDelayedCaptureTimer()
        consecutiveNotFoundCount = 0
        rotationSkipCounter = 0
        requiredOcrFrames = 1
        successfulOcrCount = 0
        ocrResults.clear()
    }

    /**
     * Synchronized so taking and clearing pendingFrame is one step; each detection or warm-up
     * success calls it again, keeping one frame in work at a time.
     */
    @Synchronized
    fun processNextFrame() {
        val nextFrame = pendingFrame
        val frameCopy = nextFrame?.deepCopy()

        activeFrame = frameCopy
        pendingFrame = null

        // The frame is dropped while stopped or before transformer is set.
        if (frameCopy != null && !stopped && transformer != null) {
            // After resume, the first frame only triggers a warm-up run, whose success moves on to
            // the next waiting frame.
            if (activeDetection) {
                activeDetection = false
                warmUpDetector(frameCopy)
            } else {
                processInputImage(frameCopy.getInputImage(), frameCopy)
            }
        }
    }

    fun warmUpDetector(frame: CameraFrame) {
        if (blankImageCache == null) {
            val blankBitmap =
                Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888)
            blankImageCache = BitmapEncoder.BitmapTransform.toByteArray(blankBitmap)
        }

        val blankFrame: ByteArray = blankImageCache!!
        // The cached array is copied for each run so the detector never gets the cached instance
        // itself.
        val cloned = blankFrame.copyOf()
        val inputImage =
            InputImage.fromByteArray(cloned, frame.width, frame.height, 90, ImageFormat.NV21)
        val detectionTask = objectDetector.processFrame(inputImage)

        detectionTask
            .addOnSuccessListener { processNextFrame() }
            .addOnFailureListener { e -> reportFailure(e) }
    }

    /**
     * Runs one detection pass; its callback dispatches at most one response and then calls
     * processNextFrame.
     */
    fun processInputImage(inputImage: InputImage, frame: CameraFrame) {
        if (!duringTextRecognition) {
            frameStartTime = SystemClock.elapsedRealtime()
        }

        // Dispatch precedes stop, because stop sets stopped and dispatchResult ignores everything
        // after that.
        if (forceCapture) {
            dispatchResult(DocumentProcessorResponse.MANUAL_CAPTURE, frame)
            stop()
        } else {
            // A slow detector during the countdown makes this frame's callback dispatch
            // MANUAL_CAPTURE if the document passes the checks, and the next frame capture and
            // stop regardless.
            if (startCountdown && objectDetector.averageMs > 100.0) {
                forceCapture = true
            }

            val detectionTask = objectDetector.processFrame(inputImage)

            detectionTask
                .addOnSuccessListener { detectedObjects ->
                    val closestObject = findTargetObject(detectedObjects)

                    // The document counts as lost when nothing qualifies, its tracking ID differs
                    // from the recorded one, or its IoU with the recorded box is under 0.5;
                    // tracking then restarts on the new object.
                    if (closestObject == null || closestObject.trackingId != targetObjectId ||
                        !doesOverlap(previousObjectRect, closestObject.boundingBox)
                    ) {
                        resetTrackingState(closestObject)
                        dispatchResult(DocumentProcessorResponse.OBJECT_NOT_FOUND, frame, null)
                    } else {
                        var adjustedBox = closestObject.boundingBox
                        var trimmedBox = transformer!!.translateAndTrimRect(adjustedBox)
                        // An upright box is measured against 63.5% of screen height, a wide box
                        // against the full width. Example: on a 1080x2400 screen, an upright box
                        // 700 px tall gives 700/1524 ≈ 0.46, so FAR.
                        var maxDocumentHeight = (screenHeight * 0.635f).toInt()
                        val aspectResult =
                            if (trimmedBox.width() < trimmedBox.height()) trimmedBox.height()
                                .toFloat() / maxDocumentHeight
                            else trimmedBox.width().toFloat() / screenWidth
                        var orientationResult: DocumentProcessorResponse? =
                            if (aspectResult < 0.5f) DocumentProcessorResponse.FAR
                            else {
                                val offsetY = 0.0f
                                val offsetX = 0.0f
                                var edgeCount = 0

                                // With zero offsets, an edge counts when the box reaches or passes
                                // it; two or more edges mean OUT_OF_BORDER. Example: a box
                                // spanning the full width counts left and right.
                                if (trimmedBox.top <= screenHeight * offsetY) edgeCount++
                                if (trimmedBox.bottom >= screenHeight - screenHeight * offsetY) edgeCount++
                                if (trimmedBox.left <= screenWidth * offsetX) edgeCount++
                                if (trimmedBox.right >= screenWidth - screenWidth * offsetX) edgeCount++

                                if (edgeCount > 1) DocumentProcessorResponse.OUT_OF_BORDER else null
                            }

                        if (orientationResult != null) {
                            resetTrackingState(closestObject)
                            dispatchResult(orientationResult, frame)
                        } else {
                            // This also clears activeDetection.
                            cancelTrackerResetTimer()

                            if (consecutiveNotFoundCount < 10) {
                                consecutiveNotFoundCount++
                            }

                            // The final else, AUTO_CAPTURE, is reached once bestResultReached is
                            // true, or once fallbackCapture is true and 10 stable frames are
                            // counted.
                            if (forceCapture) {
                                dispatchResult(
                                    DocumentProcessorResponse.MANUAL_CAPTURE,
                                    frame,
                                    closestObject.boundingBox
                                )
                            } else if (!bestResultReached && (!fallbackCapture || consecutiveNotFoundCount < 10)) {
                                // While a classification is in flight, the last verdict is
                                // repeated instead of starting another.
                                if (qualityPending) {
                                    dispatchResult(
                                        DocumentProcessorResponse.QUALITY_ASSESSMENT,
                                        frame,
                                        null,
                                        qualityResult
                                    )
                                } else {
                                    if (!duringTextRecognition) {
                                        // Stable frames one to nine still report OBJECT_NOT_FOUND;
                                        // the tenth starts OCR or quality assessment.
                                        if (consecutiveNotFoundCount < 10) {
                                            dispatchResult(DocumentProcessorResponse.OBJECT_NOT_FOUND, frame)
                                        } else if (autoCapture != true) {
                                            duringTextRecognition = true
                                            maskedCapture = false
                                            handleTextDetection(inputImage, frame)
                                            dispatchResult(
                                                DocumentProcessorResponse.TEXT_VERIFICATION,
                                                frame
                                            )
                                        } else {
                                            // The labeler callbacks clear this flag.
                                            qualityPending = true
                                            evaluateQuality(frame)
                                            dispatchResult(
                                                DocumentProcessorResponse.QUALITY_ASSESSMENT,
                                                frame,
                                                null,
                                                qualityResult
                                            )
                                        }
                                    } else dispatchResult(DocumentProcessorResponse.TEXT_VERIFICATION, frame)
                                }
                            } else {
                                var bestFrame = bestQualityFrame
                                if (bestFrame == null) bestFrame = frame
                                dispatchResult(
                                    DocumentProcessorResponse.AUTO_CAPTURE,
                                    bestFrame,
                                    closestObject.boundingBox,
                                    qualityResult
                                )
                            }
                        }
                    }

                    // Called after every successful detection, whatever was dispatched.
                    processNextFrame()
                }
                .addOnFailureListener { e -> reportFailure(e) }
        }
    }

    /**
     * Picks the largest object whose screen box is centred within 10% of screen width and 15% of
     * screen height of the target centre (screen centre without targetRect) and covers at most 90%
     * of the screen; null when none qualifies. Example: 1080 px wide means within 108 px either
     * side.
     */
    private fun findTargetObject(detectedObjects: List<DetectedObject>): DetectedObject? {
        var largestObject: DetectedObject? = null

        val centerXTolerance = targetRect?.centerX() ?: (screenWidth * 0.5f)
        val centerYTolerance = targetRect?.centerY() ?: (screenHeight * 0.5f)
        val centerXWindow = 0.1f * screenWidth
        val centerYWindow = 0.15f * screenHeight
        var largestArea = 0.0f

        for (obj in detectedObjects) {
            val trimmedBox = transformer!!.translateAndTrimRect(obj.boundingBox)
            val boxArea = trimmedBox.height().toFloat() * trimmedBox.width()
            val screenArea = screenWidth * screenHeight

            val isWithinCenterX =
                trimmedBox.exactCenterX() <= centerXTolerance + centerXWindow &&
                        trimmedBox.exactCenterX() >= centerXTolerance - centerXWindow

            val isWithinCenterY =
                trimmedBox.exactCenterY() <= centerYTolerance + centerYWindow &&
                        trimmedBox.exactCenterY() >= centerYTolerance - centerYWindow

            val boxSizeRatio = boxArea / screenArea

            if (isWithinCenterX && isWithinCenterY && boxSizeRatio <= 0.9) {
                if (boxArea > largestArea) {
                    largestObject = obj
                    largestArea = boxArea
                }
            }
        }

        return largestObject
    }

    /**
     * Clears capture state, records the object's tracking ID and box as the new reference, and
     * schedules a one-second ClearFlagsTask unless one is pending; a null object keeps the old
     * reference.
     */
    private fun resetTrackingState(detectedObject: DetectedObject?) {
        resetState()

        if (detectedObject != null) {
            targetObjectId = detectedObject.trackingId
            previousObjectRect = detectedObject.boundingBox
        }

        if (!trackerResetFlag) {
            trackerResetTimer = Timer()
            val task = ClearFlagsTask(this)
            trackerResetTimer.schedule(task, 1000L)
            trackerResetFlag = true
        }
    }

    /**
     * Crops like classifyImage, hands the crop to the listener and classifies it. Each GOOD stores
     * a copy of the frame, so the stored frame is the latest good one; the fourth GOOD ends
     * assessment with bestResultReached.
     */
    fun evaluateQuality(frame: CameraFrame) {
        requestPendingCheck()

        val targetArea = transformer!!.applyReversedTranslation(Rect().also { targetRect!!.roundOut(it) })
        val qualityBitmap = frame.getBitmap()!!.let { bmp ->
            val modifiedBitmap = BitmapEncoder.BitmapTransform.rotate(bmp, rotationDegrees.toFloat())
            val croppedBitmap = BitmapEncoder.BitmapTransform.squishTo(modifiedBitmap, targetArea, 0.0f, 0.0f)
            Bitmap.createScaledBitmap(croppedBitmap, 512, 512, true)
        }

        processorListener.onBitmap(qualityBitmap)

        val qualityInput = InputImage.fromBitmap(qualityBitmap, 0)
        qualityLabeler.processFrame(qualityInput).addOnSuccessListener { labels ->
            assessedFrameCount++

            val result = classifyQuality(labels)
            qualityResult = result.quality
            if (result.quality == DocumentQuality.GOOD) {
                goodFrameCount++
                if (goodFrameCount >= 4) {
                    bestResultReached = true
                    cancelPendingCheckTimer()
                }
                bestQualityFrame = frame.deepCopy()
            }

            // Cleared in both callbacks so a later stable frame can start another classification.
            qualityPending = false
        }.addOnFailureListener { e ->
            reportFailure(e)
            qualityPending = false
        }
    }

    /**
     * Runs assessment in periods of timeToCapture, 1500 ms by default, on the Timer's own thread.
     * A period succeeds when the last verdict is GOOD or ACCEPTABLE and over 70% of assessed
     * frames were GOOD; otherwise counters reset and another period starts. Example: 3 of 4 is
     * 0.75 and succeeds; 2 of 4 starts a new period.
     */
    fun requestPendingCheck() {
        if (qualityPendingPeriod) return

        qualityPendingPeriod = true

        qualityAssessmentPeriodTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                if (qualityResult == DocumentQuality.ACCEPTABLE || qualityResult == DocumentQuality.GOOD) {
                    if (assessedFrameCount > 0 && goodFrameCount.toFloat() / assessedFrameCount > 0.7f) {
                        bestResultReached = true
                        // The period flag stays set, so no further period is scheduled until
                        // cancelPendingCheckTimer clears it.
                        return
                    }
                }

                qualityPeriodChecks++
                assessedFrameCount = 0
                goodFrameCount = 0

                // Four failed periods, about 6 s at the default length, set forceCapture.
                if (qualityPeriodChecks >= 4) {
                    forceCapture = true
                } else {
                    qualityPendingPeriod = false
                    // This period's timer has done its one task; the next period gets a new one.
                    qualityAssessmentPeriodTimer.cancel()
                    requestPendingCheck()
                }
            }
        }

        qualityAssessmentPeriodTimer.schedule(task, qualityThreshold?.timeToCapture ?: 1500L)
    }

    fun cancelTextRecognitionTimeout() {
        if (textRecognitionTimeout) {
            textRecognitionTimeout = false
            textRecognitionTimeoutTimer.cancel()
            textRecognitionTimeoutTimer.purge()
        }
    }

    /**
     * Starts one OCR attempt on the frame in the orientation chosen below, arming a 2.5 s
     * SetFlagsTimerTask unless one is pending. Acceptance needs requiredOcrFrames consecutive
     * frames with enough text; after that, one more reading with the image turned 180 degrees sets
     * bestResultReached.
     */
    fun handleTextDetection(inputImage: InputImage, frame: CameraFrame) {
        if (!textRecognitionTimeout) {
            textRecognitionTimeoutTimer = Timer()
            val task = SetFlagsTimerTask(this)
            textRecognitionTimeoutTimer.schedule(task, 2500L)
            textRecognitionTimeout = true
        }

        val originalFrame = frame.deepCopy()

        // rotationSkipCounter is never negative here, so each latched attempt turns 90 degrees, or
        // 180 once a reading was accepted. Example: 90, 180, 270, 0, 90.
        if (orientationLatch) {
            if (hasValidResult) {
                rotationDegrees = (rotationDegrees + 180) % 360
            } else if (rotationSkipCounter >= 0) {
                rotationDegrees = (rotationDegrees + 90) % 360
            }

            rotationSkipCounter++

            if (rotationSkipCounter >= 0) {
                rotationSkipCounter = 0
            }
        }

        val orientedImage = originalFrame.getInputImage(rotationDegrees)
        val textRecognitionTask = textRecognizer.processFrame(orientedImage)

        textRecognitionTask.addOnSuccessListener { textResult ->

            cancelTextRecognitionTimeout()

            if (!maskedCapture) {
                // The 180-degree reading after acceptance: it is stored and rotation turned back
                // to the accepted orientation.
                if (hasValidResult) {
                    if (textResult != null) {
                        ocrResults.add(textResult)
                    }

                    rotationDegrees = (rotationDegrees + 180) % 360

                    bestResultReached = true
                } else {
                    if (hasMoreTextLines(textResult)) {
                        cancelTextNotFoundTimer()
                        successfulOcrCount++
                        orientationLatch = false
                        // 500 ms divided by the time since frameStartTime, rounded and kept within
                        // 1 to 10. Example: 125 ms needs 4 frames, 400 ms needs 1, and 0 ms gives
                        // infinity and so 10.
                        requiredOcrFrames = max(1, min((500.0 / (SystemClock.elapsedRealtime() - frameStartTime)).roundToInt(), 10))

                        if (successfulOcrCount >= requiredOcrFrames) {
                            cancelDelayedCaptureTimer()
                            ocrResults.add(textResult!!)
                            hasValidResult = true
                            // Latching again makes the next attempt turn the image 180 degrees.
                            orientationLatch = true
                            bestQualityFrame = originalFrame.deepCopy()
                        }
                    } else {
                        successfulOcrCount = 0
                        orientationLatch = true

                        // At threshold 3 or below a 3 s EnableFlagTimerTask is armed once;
                        // otherwise a 300 ms CountdownTimerTask is armed once.
                        if (textLineThreshold <= 3) {
                            if (!delayedCaptureFlag) {
                                manualCaptureTimer = Timer()
                                val task = EnableFlagTimerTask(this)
                                manualCaptureTimer.schedule(task, 3000L)
                                delayedCaptureFlag = true
                            }
                        } else if (!textNotFoundFlag) {
                            textLinesDecayTimer = Timer()
                            val task = CountdownTimerTask(this)
                            textLinesDecayTimer.schedule(task, 300L)
                            textNotFoundFlag = true
                        }
                    }
                }
            }

            // Cleared on every successful result, even a discarded one.
            duringTextRecognition = false
        }.addOnFailureListener { e -> reportFailure(e) }
    }

    /**
     * Forwards a response with detector timings and an output rotation; nothing is sent once
     * stopped.
     */
    fun dispatchResult(
        response: DocumentProcessorResponse,
        frame: CameraFrame,
        rect: Rect? = null,
        quality: DocumentQuality = DocumentQuality.NONE
    ) {
        if (stopped) return

        // Each string is average, minimum and maximum elapsed time of one detector: objects, text,
        // quality.
        val latencyMetrics = SmartProcessorLatency(
            "${objectDetector.averageMs},${objectDetector.minElapsed},${objectDetector.maxElapsed}",
            "${textRecognizer.averageMs},${textRecognizer.minElapsed},${textRecognizer.maxElapsed}",
            "${qualityLabeler.averageMs},${qualityLabeler.minElapsed},${qualityLabeler.maxElapsed}"
        )

        var rotation = rotationDegrees

        when (response) {
            // Without an OCR-confirmed orientation, a box wider than tall gives 90, anything else,
            // including no box, 180.
            DocumentProcessorResponse.MANUAL_CAPTURE -> rotation = if (rect != null && rect.width() > rect.height()) 90 else 180
            DocumentProcessorResponse.AUTO_CAPTURE -> {
                if (!hasValidResult) {
                    rotation = if (rect != null && rect.width() > rect.height()) 90 else 180
                } else if (ocrResults.size >= 2) {
                    // Turn the capture around when the keywords were first read after the initial pass
                    val keywordIndex = ocrResults.indexOfFirst { result ->
                        idKeywords.any { result.text.contains(it, ignoreCase = true) }
                    }
                    // Example: readings [no keywords, "PASSPORT"] give index 1, turning 90 into
                    // 270; index 0 or -1 keeps rotationDegrees.
                    if (keywordIndex > 0) rotation = (rotationDegrees + 180) % 360
                }
            }
            else -> {}
        }

        processorListener.onResult(response, frame, rect, rotation, quality, latencyMetrics)
    }

    /**
     * Starts processing: opens the three detectors, runs the object detector on a blank frame first, and
     * lets capture count down once the warm-up period ends (UnlockTimerTask).
     */
    fun resume() {
        stopped = false
        objectDetector.open()
        textRecognizer.open()
        qualityLabeler.open()
        activeDetection = true
        // Stops a second resume from scheduling another warm-up timer while one is pending.
        if (!warmingUp) {
            warmingUp = true
            processorWarmingUpTimer = Timer()
            processorWarmingUpTimer.schedule(UnlockTimerTask(this), WARM_UP_MILLIS)
        }
    }

    /**
     * Drops later responses, clears stored frames and capture state, closes the detectors and
     * cancels every timer; forceCapture and the tracked ID and box are kept.
     */
    fun stop() {
        // Set first so callbacks still in flight dispatch nothing.
        stopped = true
        startCountdown = false
        activeFrame = null
        bestQualityFrame = null
        resetState()

        objectDetector.close()
        textRecognizer.close()
        qualityLabeler.close()

        cancelTrackerResetTimer()
        cancelDelayedCaptureTimer()
        cancelPendingCheckTimer()
        cancelTextNotFoundTimer()
        cancelTextRecognitionTimeout()

        if (warmingUp) {
            warmingUp = false
            processorWarmingUpTimer.cancel()
            processorWarmingUpTimer.purge()
        }
    }

    fun cancelTrackerResetTimer() {
        activeDetection = false

        // A cancelled java.util.Timer cannot schedule again, so each start creates a new one.
        if (trackerResetFlag) {
            trackerResetFlag = false
            trackerResetTimer.cancel()
            trackerResetTimer.purge()
        }
    }

    fun cancelDelayedCaptureTimer() {
        if (delayedCaptureFlag) {
            delayedCaptureFlag = false
            manualCaptureTimer.cancel()
            manualCaptureTimer.purge()
        }
    }

    fun cancelTextNotFoundTimer() {
        if (textNotFoundFlag) {
            textNotFoundFlag = false
            textLinesDecayTimer.cancel()
            textLinesDecayTimer.purge()
        }
    }

    fun cancelPendingCheckTimer() {
        if (qualityPendingPeriod) {
            qualityAssessmentPeriodTimer.cancel()
            qualityAssessmentPeriodTimer.purge()
            qualityPendingPeriod = false
        }
    }

    fun reportFailure(error: Exception) {
        Log.log("Processor Failed! ${error.message}")

        // Only messages containing "Waiting for" are reported as retryable.
        if (error.message?.isNotEmpty() == true && error.message?.contains("Waiting for") == true) {
            processorListener.onFailure(error, true)
        } else {
            processorListener.onFailure(error, false)
        }
    }

    interface ProcessorListener {
        /**
         * Receives the 512x512 target crop just before evaluateQuality classifies it.
         */
        fun onBitmap(bitmap: Bitmap)
        fun onResult(response: DocumentProcessorResponse, frame: CameraFrame, rect: Rect?, rotationDegree: Int, quality: DocumentQuality, latency: SmartProcessorLatency?)
        fun onFailure(throwable: Exception, shouldRetry: Boolean)
    }
}
