/*
 * Runs face detection on camera frames for a selfie step and turns each result into a response for
 * a listener: face lost, too far, too close, not aligned, an action to perform, completed, or auto
 * capture. Frames enter through setFrame. A non-null lastFrame marks a frame as in the detector,
 * and the newest waiting frame is kept in pendingFrame until the success callback calls
 * processPendingFrame again. Each detected face is checked for size and overlap against
 * targetRect, mapped through screenTransform, and then drives the smile and blink actions from
 * actionsDefinition under a per-action timeout timer. After the last action, a 500 ms timer sets
 * autoCaptureReady; it restarts whenever the eyes are not clearly open, and once it fires the next
 * frame with a face yields AUTO_CAPTURE.
 */
package com.jaltezo.sdk.journey.steps.selfie

import android.graphics.Rect
import android.graphics.RectF
import com.google.mlkit.vision.common.InputImage
import com.jaltezo.common.log.Log
import com.jaltezo.sdk.data.models.CameraFrame
import com.jaltezo.sdk.data.models.SmartProcessorLatency
import com.jaltezo.sdk.data.models.Step
import com.jaltezo.sdk.selfie.SelfieActionTimerTask
import com.jaltezo.sdk.journey.vision.FaceProcessor
import com.jaltezo.sdk.journey.common.camera.JalteZoSDKTransformToScreen
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * With a null listener, every callback is skipped, but detection and state changes still run.
 */
class SelfieSmartProcessor(val listener: SelfieProcessorListener?) {
    /**
     * Outcome of checking the current action on one frame: WAIT while it is still underway,
     * SUCCESS once met, and FAIL when the action type is neither Smile nor Blink or the needed
     * probability is null.
     */
    enum class SelfieRequestStatus {
        WAIT,
        SUCCESS,
        FAIL
    }

    interface SelfieProcessorListener {

        /**
         * Fires at most once per appearance: faceFoundNotified blocks repeats until a frame with
         * no faces, or stop, clears it.
         */
        fun onFaceFound()

        fun onFaceLost()

        /**
         * withinLatency is true only on the response sent right after an action succeeds; latency
         * carries the detector's average, min and max timings joined by commas.
         */
        fun onResponse(
            response: SelfieProcessorResponse,
            action: Step.SelfieActionType?,
            frame: CameraFrame,
            location: Rect?,
            withinLatency: Boolean,
            latency: SmartProcessorLatency
        )

        /**
         * suppress is true when the error message contains "Waiting for", and processing goes on;
         * otherwise failed is set and no further frame is pulled.
         */
        fun onError(ex: java.lang.Exception, suppress: Boolean)
    }

    // Processing
    val detector: FaceProcessor = FaceProcessor()
    // Screen
    var screenTransform: JalteZoSDKTransformToScreen? = null
    /**
     * Frames are dropped unless both this and screenTransform are set, since alignment is measured
     * in screen coordinates against it.
     */
    var targetRect: RectF? = null
    // Frames
    var lastFrame: CameraFrame? = null
    /**
     * Holds only the newest frame; a frame arriving while the detector is busy replaces any older
     * one still waiting.
     */
    var pendingFrame: CameraFrame? = null
    @JvmField var pendingCount = 0
    /**
     * Starts true, so frames are dropped and responses are silenced until it is set to false.
     */
    var stopped = true
    var failed = false
    var allActionsDone = false
    /**
     * Set from the post-actions timer thread; the next frame that has a face then dispatches
     * AUTO_CAPTURE before any other check.
     */
    var autoCaptureReady = false
    var faceFoundNotified = false

    // Actions
    @JvmField var actionsDefinition: Step.SelfieActionsDefinition? = null
    /**
     * Index into actionsDefinition.selfieActions of the action being checked; set back to 0 both
     * by resetState and after the last action succeeds.
     */
    @JvmField var actionIndex = 0
    var actionsActive = false
    @JvmField var currentAction: Step.SelfieAction? = null

    // Detection state
    var faceBox: Rect? = null
    /**
     * Blink progress: 0 before the eyes are seen open, 1 after they are open, 2 after they close,
     * and 3 once they reopen, which counts as success.
     */
    @JvmField var blinkCount = 0
    var noFaceFrames = 0

    // Retries
    @JvmField var retriesExceeded = false
    @JvmField var retryCount = 0

    // Timers
    lateinit var actionTimeoutTimer: Timer
    /**
     * Keeps a single timeout armed per action; cleared when the action succeeds or the state is
     * reset.
     */
    @JvmField var actionTimerRunning = false
    lateinit var postSelfieActionsTimer: Timer
    var postActionsTimerRunning = false

    /**
     * Called by setFrame when idle and at the end of each successful detection, which chains
     * processing through frames one at a time.
     */
    @Synchronized
    fun processPendingFrame() {
        lastFrame = pendingFrame
        pendingFrame = null
        // Context for UI and positioning
        if (lastFrame == null || stopped || screenTransform == null || targetRect == null) {
            // Nothing goes to the detector, so the processor is idle again for the next setFrame.
            lastFrame = null
            return
        }

        // The copy is what both the detector and the listener receive for this frame.
        val frameToProcess = lastFrame!!.deepCopy()
        val image = frameToProcess.getInputImage()

        // Once retries are exceeded, the detector is skipped and every frame only reports
        // ACTIONS_RETRIES_EXCEEDED.
        if (retriesExceeded) {
            dispatchResponse(SelfieProcessorResponse.ACTIONS_RETRIES_EXCEEDED, null, frameToProcess, faceBox, false)
        } else {
            processImage(image, frameToProcess)
        }
    }

    /**
     * All responses go through here so that nothing reaches the listener after stopped is set.
     */
    fun dispatchResponse(
        response: SelfieProcessorResponse,
        type: Step.SelfieActionType?,
        frameToProcess: CameraFrame,
        boundingBox: Rect?,
        withinLatency: Boolean = false
    ) {
        if (stopped) {
            return
        }
        listener?.onResponse(response, type, frameToProcess, boundingBox, withinLatency,
            SmartProcessorLatency(
                faceFrameLatency = "${detector.averageMs},${detector.minElapsed},${detector.maxElapsed}"))
    }

    /**
     * Takes the camera's newest frame. It is processed at once when no frame is in the detector;
     * otherwise it waits as the pending frame (replacing an older one) until the detector is done.
     */
    @Synchronized
    fun setFrame(frame: CameraFrame) {
        pendingFrame = frame
        // A non-null lastFrame means detection is underway; the success callback will pick this
        // frame up instead.
        if (lastFrame == null) processPendingFrame()
    }

    /**
     * A new Timer is made on each start because a cancelled java.util.Timer cannot schedule again;
     * the running flag makes repeat calls no-ops.
     */
    fun startPostActionsTimer() {
        if (postActionsTimerRunning) {
            return
        }

        postSelfieActionsTimer = Timer()
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                if (postActionsTimerRunning) {
                    // Enable auto capture after timer ends and continue processing the request
                    autoCaptureReady = true
                    // Its one task has run, so the timer's thread ends.
                    postSelfieActionsTimer.cancel()
                    postActionsTimerRunning = false
                }
            }
        }

        // Auto capture is enabled 500 ms after the start unless a restart pushes it back.
        postSelfieActionsTimer.schedule(timerTask, 500)
        postActionsTimerRunning = true
    }

    /**
     * Cancelling before the delay ends keeps autoCaptureReady false.
     */
    fun cancelPostActionsTimer() {
        if (postActionsTimerRunning) {
            postActionsTimerRunning = false
            postSelfieActionsTimer.cancel()
            postSelfieActionsTimer.purge()
        }
    }

    /**
     * Stops the current action's timeout so that its task does not run after the action succeeds
     * or the state resets.
     */
    fun cancelActionTimeout() {
        if (actionTimerRunning) {
            actionTimerRunning = false
            actionTimeoutTimer.cancel()
            actionTimeoutTimer.purge()
        }
    }

    /**
     * Rewinds the action sequence and auto-capture progress but keeps retry state,
     * faceFoundNotified and the pending frames.
     */
    fun resetState() {
        actionsActive = false
        allActionsDone = false
        autoCaptureReady = false
        actionIndex = 0
        // Rewinds to the first action; an empty action list leaves none.
        currentAction = actionsDefinition?.selfieActions?.getOrNull(actionIndex)
        blinkCount = 0
        noFaceFrames = 0
        cancelActionTimeout()
        cancelPostActionsTimer()
    }

    /**
     * Detection is asynchronous; all the checks below run in the success listener, and failures go
     * to onProcessorFailure.
     */
    fun processImage(frame: InputImage, frameToProcess: CameraFrame) {
        detector.processFrame(frame)
            .addOnSuccessListener { faces ->
                // Check for zero faces
                if (faces.isNullOrEmpty()) {
                    // Losing the face restarts the actions from the first and drops any
                    // auto-capture countdown.
                    resetState()
                    dispatchResponse(SelfieProcessorResponse.OBJECT_NOT_FOUND, null, frameToProcess, null)
                    listener?.onFaceLost(); faceFoundNotified = false
                } else {
                    // Check for alignment of face and box
                    faceBox = faces[0].boundingBox
                    // Stays null when the face passes; otherwise it holds the response that
                    // replaces action handling for this frame.
                    var alignmentFailResponse: SelfieProcessorResponse? = null

                    // Alignment is checked only when there is a current action; with no actions
                    // defined, any face passes.
                    if (currentAction != null) {
                        val target = targetRect!!

                        // Check face alignment with the target rect
                        val faceContours = faces[0].allContours
                        // A face found without contour points is reported as OBJECT_NOT_FOUND
                        // rather than as misaligned.
                        if (faceContours.isEmpty()) {
                            alignmentFailResponse = SelfieProcessorResponse.OBJECT_NOT_FOUND
                        } else {
                            // Find the outermost points over all face contours
                            var right = 0.0F
                            // left and top start at the float maximum and right and bottom at 0,
                            // so the first point sets all four.
                            var left = Float.MAX_VALUE
                            var top = Float.MAX_VALUE
                            var bottom = 0.0F

                            for (contour in faceContours) {
                                for (point in contour.points) {
                                    if (point.x > right) {
                                        right = point.x
                                    }
                                    if (point.x < left) {
                                        left = point.x
                                    }
                                    if (point.y > bottom) {
                                        bottom = point.y
                                    }
                                    if (point.y < top) {
                                        top = point.y
                                    }
                                }
                            }

                            // Increase the value by the specified margin percentage
                            right = screenTransform!!.translateX(right)
                            left = screenTransform!!.translateX(left)
                            // The vertical extent grows by scaling the coordinate itself: in image
                            // coordinates, a top of 200 becomes 194 and a bottom of 600 becomes
                            // 618, before both are mapped to the screen.
                            top = screenTransform!!.translateY(top * MARGIN_TOP_PERCENT)
                            bottom = screenTransform!!.translateY(bottom * MARGIN_BOTTOM_PERCENT)

                            // Upper limit for the face area relative to the target area
                            val ratio = 1.25
                            // The lower bound is 0.49 once actions have started and 0.54 before,
                            // so a face is held to a looser fit while performing actions.
                            val threshold = if (actionsActive) MIN_SIMILARITY_ACTIONS else MIN_SIMILARITY_CAPTURE
                            // The face's screen box area over the target's area; for example, a
                            // 300 by 400 face on a 400 by 500 target gives 120000 / 200000 = 0.6,
                            // which lies between the threshold and 1.25.
                            val sizeFactor = abs((right - left) * (bottom - top)) / (target.width() * target.height())

                            // Below the threshold means the face is too small on screen, and above
                            // 1.25 means it is too large.
                            if (sizeFactor < threshold) {
                                alignmentFailResponse = SelfieProcessorResponse.TOO_FAR
                            } else if (sizeFactor > ratio) {
                                alignmentFailResponse = SelfieProcessorResponse.TOO_CLOSE
                            } else {
                                // Position check
                                val targetRect = Rect()
                                // Rounding outward keeps the whole target inside the integer
                                // rectangle.
                                target.roundOut(targetRect)
                                val faceRect = Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())

                                // Each edge pair is sorted with min and max, so the overlap works
                                // even if the transform mirrors a box and swaps its left and right
                                // edges.
                                val l1 = min(targetRect.left, targetRect.right)
                                val r1 = max(targetRect.left, targetRect.right)
                                val l2 = min(faceRect.left, faceRect.right)
                                val r2 = max(faceRect.left, faceRect.right)
                                val t1 = min(targetRect.top, targetRect.bottom)
                                val b1 = max(targetRect.top, targetRect.bottom)
                                val t2 = min(faceRect.top, faceRect.bottom)
                                val b2 = max(faceRect.top, faceRect.bottom)
                                val overlapLeft = max(l1, l2)
                                val overlapRight = min(r1, r2)
                                val overlapTop = max(t1, t2)
                                val overlapBottom = min(b1, b2)

                                // Find IOU
                                var iou = 0.0F
                                val union: Int
                                val intersection: Int
                                // Without overlap, iou stays 0 and the check below fails as
                                // NOT_ALIGNED. Example: target 0..400 x 0..500 and face 100..400 x
                                // 50..450 give intersection 120000 over union 200000, so IOU is
                                // 0.6.
                                val isValid = overlapRight >= overlapLeft && overlapBottom >= overlapTop
                                if (isValid) {
                                    intersection = (overlapRight - overlapLeft) * (overlapBottom - overlapTop)
                                    val area1 = (r1 - l1) * (b1 - t1)
                                    val area2 = (r2 - l2) * (b2 - t2)
                                    union = area1 + area2 - intersection
                                    iou = intersection.toFloat() / union.toFloat()
                                }

                                // The negated form also fails when iou is NaN, which happens when
                                // both boxes have zero area and the union is 0.
                                if (!(iou >= threshold)) {
                                    alignmentFailResponse = SelfieProcessorResponse.NOT_ALIGNED
                                }
                            }
                        }
                    }

                    if (!faceFoundNotified) {
                        listener?.onFaceFound() ; faceFoundNotified = true
                    }

                    // Order of precedence: auto capture first, then exceeded retries, then
                    // alignment failure (which also resets the actions), then the wait after
                    // completion, then action checks.
                    if (autoCaptureReady) {
                        // Check if it is time to enable auto capture
                        dispatchResponse(SelfieProcessorResponse.AUTO_CAPTURE, null, frameToProcess, faceBox)
                    } else if (retriesExceeded) {
                        // Check if user exceeded retry count
                        dispatchResponse(SelfieProcessorResponse.ACTIONS_RETRIES_EXCEEDED, null, frameToProcess, faceBox)
                    } else if (alignmentFailResponse != null) {
                        // Check if face is not found or if face alignment has failed
                        resetState()
                        dispatchResponse(alignmentFailResponse, null, frameToProcess, faceBox)
                    } else if (allActionsDone) {
                        // Check if it is time to start timer before chosen Auto Capture
                        actionsActive = true
                        // Each frame calls this while waiting, but it only starts the timer when
                        // none is running.
                        startPostActionsTimer()
                        // Only the first face, the one checked against the oval, is the user's.
                        for (face in faces.take(1)) {
                            val leftEyeOpen = face.leftEyeOpenProbability
                            val rightEyeOpen = face.rightEyeOpenProbability

                            // An eye probability at or below 0.7, or an unknown one, counts as not
                            // open and restarts the full 500 ms wait.
                            if (leftEyeOpen == null || rightEyeOpen == null ||
                                leftEyeOpen <= SMILE_EYES_PROBABILITY_THRESHOLD || rightEyeOpen <= SMILE_EYES_PROBABILITY_THRESHOLD) {
                                // Reset timer if user blinks his eyes before auto capture
                                cancelPostActionsTimer()
                                startPostActionsTimer()
                            }
                        }

                        // Report completion while waiting for auto capture
                        dispatchResponse(SelfieProcessorResponse.COMPLETED, null, frameToProcess, faceBox)
                    } else {
                        // Check actions
                        if (noFaceFrames >= 0) {
                            // With no current action yet, the branch below only loads the first
                            // action, so that frame sends no response.
                            if (currentAction != null) {
                                actionsActive = true
                                // Timer.schedule takes milliseconds, so the action's timeout is
                                // read as milliseconds.
                                val timeout = currentAction!!.timeout.toLong()
                                if (!actionTimerRunning) {
                                    actionTimeoutTimer = Timer()
                                    val task = SelfieActionTimerTask(this)
                                    // The task gets this processor; the timer is armed once per
                                    // action and stays armed across WAIT frames.
                                    actionTimeoutTimer.schedule(task, timeout)
                                    actionTimerRunning = true
                                }

                                // Only the user's face, the first, can perform the action.
                                for (face in faces.take(1)) {
                                    val responseAction = currentAction!!.type
                                    var status = SelfieRequestStatus.FAIL

                                    // A smile probability above 0.7 meets the action; anything
                                    // else keeps the user waiting.
                                    if (responseAction == Step.SelfieActionType.Smile &&
                                        face.smilingProbability != null
                                    ) {
                                        // Detect Smiling
                                        status = if (face.smilingProbability!! > SMILE_EYES_PROBABILITY_THRESHOLD) {
                                            SelfieRequestStatus.SUCCESS
                                        } else {
                                            SelfieRequestStatus.WAIT
                                        }
                                    } else if (responseAction == Step.SelfieActionType.Blink && face.leftEyeOpenProbability != null && face.rightEyeOpenProbability != null) {
                                        // Detect Eyes Blink

                                        // Simple State machine to validate the blink process
                                        // 0 closed, 1 open, 2 close, 3 end
                                        if (blinkCount == 0 || blinkCount >= 2) {
                                            // Detects eye open
                                            if (face.leftEyeOpenProbability!! > SMILE_EYES_PROBABILITY_THRESHOLD &&
                                                face.rightEyeOpenProbability!! > SMILE_EYES_PROBABILITY_THRESHOLD
                                            ) {
                                                blinkCount++
                                            }
                                        }

                                        if (blinkCount == 1) {
                                            // Detects eye closed
                                            if (face.leftEyeOpenProbability!! < SMILE_EYES_PROBABILITY_CLOSED_THRESHOLD &&
                                                face.rightEyeOpenProbability!! < SMILE_EYES_PROBABILITY_CLOSED_THRESHOLD
                                            ) {
                                                blinkCount++
                                            }
                                        }

                                        // Trace: frames with the eyes open (above 0.7), then
                                        // closed (below 0.3), then open again step the count 0 to
                                        // 1, 1 to 2 and 2 to 3, giving SUCCESS on the third frame;
                                        // values between 0.3 and 0.7 move nothing.
                                        if (blinkCount >= 3) {
                                            blinkCount = 0
                                            status = SelfieRequestStatus.SUCCESS
                                        } else {
                                            status = SelfieRequestStatus.WAIT
                                        }
                                    }

                                    val successAction: Step.SelfieActionType?
                                    val boundingBox: Rect?
                                    var success = false

                                    // Every branch sends exactly one response for this face.
                                    when (status) {
                                        SelfieRequestStatus.WAIT -> {
                                            successAction = currentAction!!.type
                                            boundingBox = face.boundingBox
                                            dispatchResponse(SelfieProcessorResponse.PERFORM_ACTION, successAction, frameToProcess, boundingBox, false)
                                        }
                                        SelfieRequestStatus.SUCCESS -> {
                                            boundingBox = face.boundingBox
                                            cancelActionTimeout()
                                            success = true
                                            // With two actions, the first success moves the index
                                            // to 1 and asks for the second action; the second
                                            // success reaches 2, which equals the size, so
                                            // COMPLETED is sent.
                                            actionIndex++

                                            if (actionIndex >= actionsDefinition!!.selfieActions.size) {
                                                // currentAction stays on the last action; from now
                                                // on the allActionsDone branch handles each frame
                                                // until resetState.
                                                actionIndex = 0
                                                allActionsDone = true
                                                dispatchResponse(SelfieProcessorResponse.COMPLETED, null, frameToProcess, boundingBox, success)
                                            } else {
                                                currentAction = actionsDefinition!!.selfieActions[actionIndex]
                                                dispatchResponse(SelfieProcessorResponse.PERFORM_ACTION, currentAction!!.type, frameToProcess, boundingBox, success)
                                            }
                                        }
                                        SelfieRequestStatus.FAIL -> {
                                            // The response carries no action type or box, and the
                                            // action timer keeps running.
                                            dispatchResponse(SelfieProcessorResponse.FAIL, null, frameToProcess, null, false)
                                        }
                                    }
                                }
                            } else if (actionsDefinition != null && actionsDefinition!!.selfieActions.size > 0) {
                                // With an empty action list, currentAction stays null and no
                                // response is sent for such frames.
                                currentAction = actionsDefinition!!.selfieActions[0]
                            }
                        } else {
                            // Sends OBJECT_NOT_FOUND while still carrying the last face box.
                            noFaceFrames++
                            dispatchResponse(SelfieProcessorResponse.OBJECT_NOT_FOUND, null, frameToProcess, faceBox)
                        }
                    }
                }

                // Pulls the newest waiting frame or, if none is waiting, sets lastFrame to null so
                // the next setFrame starts detection at once.
                processPendingFrame()
            }.addOnFailureListener { e -> onProcessorFailure(e) }
    }

    /**
     * Unlike the success path, a failure only moves on to the pending frame when failed has not
     * been set.
     */
    fun onProcessorFailure(e: Exception) {
        Log.log("Processor Failed! ${e.message}")
        val errorMessage = e.localizedMessage
        // For example, "Waiting for the model" gives isError true and a suppressed error; an empty
        // message or one without "Waiting for" sets failed.
        val isError = !(errorMessage.isNullOrEmpty() || !errorMessage.contains("Waiting for"))
        if (isError) {
            listener?.onError(e, true)
        } else {
            failed = true
            listener?.onError(e, false)
        }
        if (!failed)
            processPendingFrame()
    }

    /**
     * Clears the in-flight marker and the action state, then closes the detector; any timers are
     * cancelled through resetState.
     */
    fun stop() {
        stopped = true
        lastFrame = null
        faceFoundNotified = false
        resetState()
        detector.close()
    }

    companion object {
        /**
         * A probability above 0.7 counts as smiling or as eyes open, and both eyes below 0.3 count
         * as closed; the gap between them keeps values in between from moving the blink count.
         */
        private const val SMILE_EYES_PROBABILITY_THRESHOLD = 0.7
        private const val SMILE_EYES_PROBABILITY_CLOSED_THRESHOLD = 0.3
        /**
         * Both values bound the face-to-target area ratio from below and also serve as the minimum
         * overlap ratio for the position check.
         */
        private const val MIN_SIMILARITY_ACTIONS = 0.49F
        private const val MIN_SIMILARITY_CAPTURE = 0.54F
        // Margin percentage to add to the bounding box
        private const val MARGIN_TOP_PERCENT = 0.97F  // Increase top margin
        private const val MARGIN_BOTTOM_PERCENT = 1.03F // Increase bottom margin
    }
}
