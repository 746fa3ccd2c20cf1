/*
 * Tests the selfie step of the journey under Robolectric, with shadows for surfaces, JPEG
 * encoding, bitmaps and canvases. openCamera() starts a dynamic journey at step 3, lays out the
 * overlay and fires surfaceCreated so that the camera runs. Screen tests then push synthetic NV21
 * frames made by face() into the camera view's frameEvent and check the guidance text, ring
 * colour, capture, saved files, uploads and the backend's records. Other tests drive
 * SelfieSmartProcessor directly through processor() and feed(), recording each response as
 * "response action", and drive SessionRecorder with the shadow clock. Gallery tests register a
 * file provider and answer the mock gallery activity's result.
 */
package com.jaltezo.sdk.selfie

import android.Manifest
import android.app.Activity
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.jaltezo.common.JalteZoSDKFileStorageHelper
import com.jaltezo.common.transcoder.SessionRecorder
import com.jaltezo.common.transcoder.encoder.Encoder
import com.jaltezo.common.ui.JalteZoButton
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.JourneyTestSupport
import com.jaltezo.sdk.R
import com.jaltezo.sdk.data.models.CameraFrame
import com.jaltezo.sdk.data.models.SmartProcessorLatency
import com.jaltezo.sdk.data.models.Step
import com.jaltezo.sdk.document.PlayServicesPresent
import com.jaltezo.sdk.document.DeviceBitmap
import com.jaltezo.sdk.document.DeviceCanvas
import com.jaltezo.sdk.document.SurfaceWithSurface
import com.jaltezo.sdk.document.YuvJpegEncoder
import com.jaltezo.sdk.documentcategory.StepFragment
import com.jaltezo.sdk.documentcategory.VideoPlayerFragment
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import com.jaltezo.sdk.journey.common.camera.JalteZoSDKCameraView
import com.jaltezo.sdk.journey.common.camera.JalteZoSDKTransformToScreen
import com.jaltezo.sdk.journey.steps.selfie.SelfieProcessorResponse
import com.jaltezo.sdk.journey.steps.selfie.SelfieSmartProcessor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.ShadowSystemClock
import java.nio.ByteBuffer
import java.time.Duration

/** The device's file provider, on which the picked file is 5 MB. */
class LargeFiles : FileProvider() {
    /**
     * The cursor has only a SIZE column and one row: 5 * 1024 * 1024 = 5242880 bytes, over the 4
     * MB limit the refusal test expects.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.SIZE)).apply { addRow(arrayOf(5L * 1024 * 1024)) }
}

/** The selfie step (flow-full step 3: smile, then blink, session recorded) from the journey's start. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SurfaceWithSurface::class, YuvJpegEncoder::class, DeviceBitmap::class, DeviceCanvas::class])
class SelfieStepTest : JourneyTestSupport() {
    @Before fun start() = startBackend()
    @After fun stop() = backend.stop()

    @Test
    @Config(shadows = [PlayServicesPresent::class], instrumentedPackages = ["com.google.android.gms.common"])
    fun guidanceAndActionsLeadToAnAutomaticCapture() {
        val journey = openCamera()
        val capture = journey.awaitScreen<SelfieCaptureFragment>()
        // Each face that misses the oval (too small, too large, off centre) must bring its own
        // message with a red ring.
        for ((frame, message) in listOf(face(FAR) to "Move closer", face(CLOSE) to "Move back a little",
            face(ASIDE) to "Center your face in the oval")) {
            // The frame is shown again until the subtitle changes, so the test does not depend on
            // when the processor picks it up.
            showing(capture, frame) { capture.selfieViewModel.subTitle.value == message }
            assertEquals(message to RED, capture.selfieViewModel.subTitle.value to ring(capture))
        }
        // Only the changes are listed, so each of the three stages appears once with its ring
        // colour.
        assertEquals(listOf("Smile $BLUE", "Blink $BLUE", "Hold steady $GREEN"), autoCapture(journey))
        journey.awaitScreen<SelfieConfirmFragment>()
        assertEquals("auto", journey.viewModel.stepMetadata.captureType)
        assertNotNull(journey.viewModel.capturedImageBytes)
    }

    @Test
    fun withoutPlayServicesTheSelfieIsTakenByHandConfirmedRetakenAndUploaded() {
        val journey = openCamera()
        val journeyId = JalteZoInternal.journeyInfo.journeyId!!
        val capture = journey.awaitScreen<SelfieCaptureFragment>()
        // Without the PlayServicesPresent shadow the screen falls back to the manual capture
        // button.
        assertEquals(View.VISIBLE, capture.binding.capture.visibility)
        assertEquals("Tap the button to take your selfie", capture.selfieViewModel.subTitle.value)
        // The first capture is discarded with try-again, which returns to the camera, and a second
        // capture is then taken.
        takeByHand(journey).binding.tryAgain.performClick()

        val confirm = takeByHand(journey)
        assertEquals("manual", journey.viewModel.stepMetadata.captureType)
        assertNotNull(confirm.binding.documentScannedImage.drawable)
        // The saved names are built from the journey id and step 3: a temporary PNG, its raw copy
        // and the kept image.
        val saved = listOf("jaltezo_temp/${journeyId}_3.png", "jaltezo_temp/${journeyId}_3_raw.png", "jaltezo_images/${journeyId}_3.png")
        // The files are written asynchronously, so the test polls before comparing; the filter
        // then shows which files are missing.
        idleUntil { saved.all { app.filesDir.resolve(it).exists() } }
        assertEquals(saved, saved.filter { app.filesDir.resolve(it).exists() })

        confirm.binding.next.performClick()
        assertEquals("captured 3", host.await("captured 3"))
        idleUntil { journey.isFinishing }
        assertTrue(journey.isFinishing)
        idleUntil { backend.journeys[journeyId]!!.step(3)!!.image != null }
        assertShowsAsset(backend.journeys[journeyId]!!.step(3)!!.image!!, "selfie_face.png", -90)
        // the saved thumbnail, the oval of the confirm screen, holds the dark ground and the light face
        val greys = thumbnailGreys(app.filesDir.resolve(saved.last()))
        // face() paints the ground at 40 and the face at 230, so a thumbnail holding both gives a
        // range such as 40..230.
        assertTrue(greys.toString(), greys.first < 64 && greys.last > 192)
    }

    @Test
    @Config(shadows = [PlayServicesPresent::class], instrumentedPackages = ["com.google.android.gms.common"])
    fun theSessionVideoIsUploadedAcknowledgedAndPlays() {
        // 1920 * 1080 * 3 / 2 = 3110400 bytes, the size of one NV21 frame that face() builds.
        deviceEncoder(1920 * 1080 * 3 / 2)
        val journey = openCamera()
        val journeyId = JalteZoInternal.journeyInfo.journeyId!!
        autoCapture(journey)
        val confirm = journey.awaitScreen<SelfieConfirmFragment>()
        // The play button appears only once the session recording is ready.
        idleUntil { confirm.binding.play.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, confirm.binding.play.visibility)
        val recording = JalteZoSDKFileStorageHelper.getRecordingFile(app, "${journeyId}_3")!!
        assertTrue(recording.length() > 0)
        confirm.binding.play.performClick()
        idle()
        assertTrue(confirm.childFragmentManager.findFragmentByTag("VideoPlayerFragment") is VideoPlayerFragment)

        confirm.binding.next.performClick()
        // The upload is acknowledged asynchronously, and only after that is the local recording
        // file deleted, which the last wait checks.
        idleUntil { backend.journeys[journeyId]!!.uploads.any { it.acknowledged } }
        val upload = backend.journeys[journeyId]!!.uploads.single()
        assertEquals("3" to true, upload.stepId to upload.acknowledged)
        assertTrue(upload.bytes!!.isNotEmpty())
        idleUntil { !recording.exists() }
        assertFalse(recording.exists())
    }

    @Test
    fun aPickedImageIsSubmitted() {
        val journey = openCamera()
        val journeyId = JalteZoInternal.journeyInfo.journeyId!!
        provideFiles(FileProvider::class.java) // FileProvider keeps the folders of an earlier test in a static cache
        // a pick the mock gallery holds no image for counts as cancelled: back to the camera
        val reference = JalteZoInternal.externalId
        // "nobody" is restored straight after the pick so that the second pick gets the gallery's
        // image.
        JalteZoInternal.externalId = "nobody"
        pick(journey)
        JalteZoInternal.externalId = reference
        // The empty pick records the user_step_cancel cancel type.
        assertEquals("user_step_cancel", journey.viewModel.cancelType.value)
        pick(journey)
        val confirm = journey.awaitScreen<SelfieConfirmFragment>()
        // A picked image marks the step as coming from the gallery with the "file-upload" media
        // source.
        assertEquals(Step.StepState.Gallery to "file-upload", journey.viewModel.stepState.value to journey.viewModel.stepMetadata.mediaSource)
        confirm.binding.next.performClick()
        host.await("captured 3")
        idleUntil { backend.journeys[journeyId]!!.step(3)!!.image != null }
        assertShowsAsset(backend.journeys[journeyId]!!.step(3)!!.image!!, "selfie_face.png", -90)
    }

    @Test
    fun aPickedImageOver4MBIsRefused() {
        val journey = openCamera()
        provideFiles(LargeFiles::class.java)
        pick(journey)
        // The size check runs asynchronously, so the test waits for the dialog before reading it.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Please choose an image smaller than 4 MB.", dialog.findViewById<TextView>(R.id.txt_message)!!.text.toString())
        assertEquals("big_image_exception", journey.viewModel.cancelType.value)
        // The refused image never reaches the confirm screen.
        assertTrue(journey.fragmentNavigator.findNavHostFragment() !is SelfieConfirmFragment)
        // OK returns to the camera, which takes frames again
        dialog.findViewById<View>(R.id.btn_action)!!.performClick()
        // takeByHand() only returns after a new camera frame arrives, which proves that the camera
        // restarted.
        takeByHand(journey)
    }

    @Test
    fun theSizeLimitIsLooserWhileAnActionRuns() {
        val seen = mutableListOf<String>()
        // The long timeout keeps the smile action running for the whole test.
        val processor = processor(seen, """[{"type": "selfie_smile", "timeout": 60000}]""")
        val between = face(intArrayOf(346, 483, 388, 475)) // 0.51 of the oval: under 0.54, over 0.49
        // Before any action runs, the in-between face gets TOO_FAR.
        feed(processor, between) { seen.isNotEmpty() }
        // A face that fills the oval starts the smile action.
        feed(processor, face()) { seen.last() == "PERFORM_ACTION Smile" }
        // With the action running, the same in-between face gets PERFORM_ACTION Smile instead of
        // TOO_FAR.
        feed(processor, between) { seen.size == 3 }
        processor.stop()
        assertEquals(listOf("TOO_FAR null", "PERFORM_ACTION Smile", "PERFORM_ACTION Smile"), seen.take(3))
    }

    @Test
    fun missedActionsRestartTheSequenceThenEndIt() {
        val seen = mutableListOf<String>()
        // 60 ms timeouts make each action expire almost at once, under a definition of 2 allowed
        // failures and 1 retry.
        val processor = processor(seen, """[{"type": "selfie_smile", "timeout": 60}, {"type": "selfie_blink", "timeout": 60}]""")
        feed(processor, face(smile = true)) { seen.isNotEmpty() }
        feed(processor, face()) { seen.last() == "ACTIONS_RETRIES_EXCEEDED null" }
        processor.stop()
        assertEquals(listOf("PERFORM_ACTION Blink", "PERFORM_ACTION Smile", "ACTIONS_RETRIES_EXCEEDED null"),
            seen.fold(listOf<String>()) { runs, s -> if (runs.lastOrNull() == s) runs else runs + s })
    }

    @Test
    fun anEmptyActionListStillTellsTheFaceIsLost() {
        val seen = mutableListOf<String>()
        val processor = processor(seen, "[]")
        // Every byte is 128, a flat grey frame with no face at all.
        val blank = CameraFrame(ByteBuffer.wrap(ByteArray(1920 * 1080 * 3 / 2) { 128.toByte() }), 1920, 1080, 90)
        feed(processor, blank) { seen.isNotEmpty() }
        processor.stop()
        assertEquals("OBJECT_NOT_FOUND null", seen.firstOrNull())
    }

    @Test
    @Config(instrumentedPackages = ["com.jaltezo.common.transcoder"])
    fun theRecordingIsCutOffTenSecondsAfterTheFaceIsLostOrAfterAMinute() {
        val frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)
        val lost = SessionRecorder(app, 16, 16, "j_lost").create().start()
        lost.addFrame(frame)
        assertFalse(lost.checkSubjectLost())
        // After 9 seconds the subject is not yet counted as lost; one more second reaches 10 and
        // it is.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(9))
        assertFalse(lost.checkSubjectLost())
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        assertTrue(lost.checkSubjectLost())
        // Once the subject is lost the recording file is removed.
        assertFalse(JalteZoSDKFileStorageHelper.getRecordingFile(app, "j_lost")!!.exists())

        val finished = mutableListOf<String>()
        val long = SessionRecorder(app, 16, 16, "j_long").create().start()
        long.setEncodeFinishListener(object : Encoder.EncodingListener {
            override fun onEncodeFinished() { finished += "finished" }
            override fun onEncodeFailed(t: Throwable) { finished += "failed $t" }
        })
        long.addFrame(frame)
        // After 60 seconds the next frame ends the recording, and the listener must report a
        // single successful finish with a non-empty file.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60))
        long.addFrame(frame)
        assertEquals(listOf("finished"), finished)
        assertTrue(JalteZoSDKFileStorageHelper.getRecordingFile(app, "j_long")!!.length() > 0)
    }

    /** Starts a DYNAMIC journey at step 3 and opens its camera from the step's prompt. */
    private fun openCamera(): JalteZoSDKJourneyActivity {
        // The camera permission is granted so the capture screen opens without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val journey = startDynamicStep("3")
        journey.awaitScreen<StepFragment>().requireView().findViewById<View>(R.id.ready)!!.performClick()
        val capture = journey.awaitScreen<SelfieCaptureFragment>()
        // What the device does and Robolectric doesn't: it draws the overlay (its oval is laid out on the first
        // draw) and creates the preview's surface, on which the camera starts.
        val overlay = capture.binding.selfieOverlay
        // The bitmap is sized to the overlay so that drawing lays out its oval at the real size.
        overlay.draw(Canvas(Bitmap.createBitmap(overlay.width, overlay.height, Bitmap.Config.ARGB_8888)))
        val surface = capture.requireView().findViewById<ViewGroup>(R.id.cameraPreview)!!.getChildAt(0) as SurfaceView
        val holder = (shadowOf(surface) as ShadowSurfaceView).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        return journey
    }

    private fun takeByHand(journey: JalteZoSDKJourneyActivity): SelfieConfirmFragment {
        val capture = journey.awaitScreen<SelfieCaptureFragment>()
        // Frames are compared by identity, so only a frame that arrives after this point counts.
        val before = camera(capture).frameEvent.value
        idleUntil { camera(capture).frameEvent.value.let { it != null && it !== before } }
        assertTrue("no new camera frame", camera(capture).frameEvent.value !== before)
        capture.binding.capture.performClick()
        // The return type lets awaitScreen infer the confirm screen.
        return journey.awaitScreen()
    }

    /** The lowest and highest grey among the opaque pixels of the saved PNG [file], once it is written whole. */
    private fun thumbnailGreys(file: java.io.File): IntRange {
        var image: java.awt.image.BufferedImage? = null
        // The read can fail or return null while the PNG is only partly written, so the test
        // retries until an image decodes.
        idleUntil { image = runCatching { javax.imageio.ImageIO.read(file) }.getOrNull(); image != null }
        val thumbnail = image!!
        // Index i maps to x = i % width and y = i / width; with width 10, index 23 is (3, 2).
        val greys = (0 until thumbnail.width * thumbnail.height).map { thumbnail.getRGB(it % thumbnail.width, it / thumbnail.width) }
            .filter { it ushr 24 == 255 }.map { grey(it) }
        // With no opaque pixels this gives 255..0, which fails the caller's check.
        return (greys.minOrNull() ?: 255)..(greys.maxOrNull() ?: 0)
    }

    /** Taps the camera screen's upload button and picks in the gallery that opens. */
    private fun pick(journey: JalteZoSDKJourneyActivity) {
        val capture = journey.awaitScreen<SelfieCaptureFragment>()
        // Exactly one JalteZoButton must be visible; single() fails otherwise.
        val upload = views(capture.requireView()).filterIsInstance<JalteZoButton>().single { it.visibility == View.VISIBLE }
        upload.performClick()
        journey.awaitScreen<SelfieFilePickerFragment>()
        // Started activities are drained until the mock gallery appears; if the queue runs out
        // first, first() throws.
        val gallery = generateSequence { shadowOf(journey).nextStartedActivityForResult }
            .first { it.intent.component?.className == "com.jaltezo.sdk.testing.ui.gallery.GalleryMockActivity" }
        // The result is RESULT_OK with no data, so what is picked depends on the mock gallery and
        // the current externalId.
        shadowOf(journey).receiveResult(gallery.intent, Activity.RESULT_OK, null)
    }

    /** The content provider serving the picked files. */
    private fun provideFiles(provider: Class<out FileProvider>) = Robolectric.buildContentProvider(provider)
        .create(ProviderInfo().apply { authority = "com.jaltezo.sdk.fileprovider"; grantUriPermissions = true })

    /**
     * The camera's neutral face asks for a smile; the user smiles, then blinks, and the capture follows.
     * Gives each guidance shown on the way: subtitle and ring colour.
     */
    private fun autoCapture(journey: JalteZoSDKJourneyActivity): List<String> {
        val capture = journey.awaitScreen<SelfieCaptureFragment>()
        val model = capture.selfieViewModel
        val seen = mutableListOf<String>()
        // note() records a subtitle and ring pair only when it differs from the last one, and it
        // always returns false so that it never ends a wait by itself.
        fun note(): Boolean {
            if (model.lastResponse == SelfieProcessorResponse.PERFORM_ACTION || model.lastResponse == SelfieProcessorResponse.COMPLETED) {
                val shown = "${model.subTitle.value} ${ring(capture)}"
                if (seen.lastOrNull() != shown) seen += shown
            }
            return false
        }
        // Each stage keeps showing its face until the processor moves on: the neutral face until
        // Smile is asked, the smiling face until Blink, and shut eyes until COMPLETED.
        showing(capture, face()) { note() || model.actionType == Step.SelfieActionType.Smile }
        showing(capture, face(smile = true)) { note() || model.actionType == Step.SelfieActionType.Blink }
        showing(capture, face(eyesOpen = false)) { note() || model.lastResponse == SelfieProcessorResponse.COMPLETED }
        // The last pair is caught while the capture screen is leaving.
        idleUntil { note() || journey.fragmentNavigator.findNavHostFragment() !is SelfieCaptureFragment }
        return seen
    }

    /** Shows [frame] to the camera every 100 ms, between its own frames, until [done], asked after each main-thread turn. */
    private fun showing(capture: SelfieCaptureFragment, frame: CameraFrame, done: () -> Boolean) {
        // The 15-second limit is wall-clock time, because the processor runs on real threads.
        val deadline = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < deadline) {
            camera(capture).frameEvent.value = frame
            // 20 main-looper turns with 5 ms sleeps take about 100 ms before the frame is set
            // again.
            repeat(20) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(5) }
        }
    }

    private fun ring(capture: SelfieCaptureFragment) =
        String.format("#%06X", capture.selfieViewModel.overlay!!.ringPaint.color and 0xFFFFFF)

    private fun camera(capture: SelfieCaptureFragment) =
        capture.childFragmentManager.findFragmentById(R.id.camera) as JalteZoSDKCameraView

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The smart processor as the camera screen sets it up on a 320x470 screen, for [actions]; records each response. */
    private fun processor(seen: MutableList<String>, actions: String) = SelfieSmartProcessor(object : SelfieSmartProcessor.SelfieProcessorListener {
        override fun onFaceFound() {}
        override fun onFaceLost() {}
        // Rethrowing turns any processor error into a test failure.
        override fun onError(ex: Exception, suppress: Boolean) = throw ex
        override fun onResponse(response: SelfieProcessorResponse, action: Step.SelfieActionType?, frame: CameraFrame,
                                location: Rect?, withinLatency: Boolean, latency: SmartProcessorLatency) {
            seen += "$response $action"
        }
    }).apply {
        // The same fields the camera screen would set are filled in by hand, and stopped = false
        // lets setFrame be processed.
        detector.open()
        stopped = false
        screenTransform = JalteZoSDKTransformToScreen(320, 470, 1080, 1920, true)
        targetRect = RectF(78.5725f, 61.57f, 241.42749f, 273.07f)
        // The test's action list is placed into a full definition that also carries the failure
        // and retry limits.
        actionsDefinition = Gson().fromJson("""{"max_failed_actions": 2, "retry_count": 1, "actions": $actions}""",
            Step.SelfieActionsDefinition::class.java)
    }

    private fun feed(processor: SelfieSmartProcessor, frame: CameraFrame, done: () -> Boolean) {
        // Each frame is set again after about four looper turns, for up to 10 seconds.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            processor.setFrame(frame)
            repeat(4) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        }
    }

    /** The device's video encoder, taking frames of [frameBytes] and giving 1 KB for each. */
    private fun deviceEncoder(frameBytes: Int) = ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
        ShadowMediaCodec.CodecConfig(frameBytes, 1024) { input, output ->
            while (input.hasRemaining() && output.hasRemaining()) output.put(input.get())
            input.position(input.limit())
        })

    companion object {
        // These are the overlay ring colours the guidance tests expect, in the "#RRGGBB" form that
        // ring() gives.
        const val RED = "#FF4206"
        const val BLUE = "#2F55D4"
        const val GREEN = "#4DFA73"
        /** Faces (upright x, y, width, height) against the screen's oval: too small, too large, beside it. */
        val FAR = intArrayOf(370, 530, 340, 420)
        val CLOSE = intArrayOf(90, 200, 900, 1100)
        val ASIDE = intArrayOf(540, 390, 540, 660)

        /**
         * A camera frame (NV21, 1920x1080 turned 90°) of a light face in [box] on a dark ground, its eyes open or
         * shut, its mouth a wide (smiling) or short line; the default box fills the screen's oval.
         */
        fun face(box: IntArray = intArrayOf(270, 390, 540, 660), eyesOpen: Boolean = true, smile: Boolean = false): CameraFrame {
            val (left, top, w, h) = box.toList()
            // The NV21 frame holds 1920 * 1080 luma bytes plus half as many chroma bytes; every
            // byte starts at 128, neutral chroma, and only the luma is then painted.
            val nv21 = ByteArray(1920 * 1080 * 3 / 2) { 128.toByte() }
            // The mouth spans 56% of the face's width when smiling and 22% when not.
            val mouth = if (smile) 0.22f..0.78f else 0.39f..0.61f
            val eyeRadius = 0.065f * w
            for (ux in 0 until 1080) for (uy in 0 until 1920) {
                val x = (ux - left) / w.toFloat()
                val y = (uy - top) / h.toFloat()
                // A point is in the face when it lies inside the circle of radius 0.5 (0.25 =
                // 0.5²) centred in the box, in box-relative units.
                val inFace = (x - 0.5f) * (x - 0.5f) + (y - 0.5f) * (y - 0.5f) <= 0.25f
                // The eyes sit at 30% and 70% of the width and 35% of the height, with a radius of
                // 6.5% of the width in pixels.
                val eye = eyesOpen && listOf(0.3f, 0.7f).any { ex ->
                    val dx = ux - left - ex * w
                    val dy = uy - top - 0.35f * h
                    dx * dx + dy * dy <= eyeRadius * eyeRadius
                }
                val lips = x in mouth && y in 0.712f..0.742f
                // The upright point (ux, uy) goes to sensor row 1079 - ux, column uy of the
                // 1920-wide landscape buffer, matching the 90° rotation; for example (0, 0) lands
                // at 1079 * 1920. The luma is 40 for the ground, 0 for eyes and lips, and 230 for
                // skin.
                nv21[(1079 - ux) * 1920 + uy] = (if (!inFace) 40 else if (eye || lips) 0 else 230).toByte()
            }
            return CameraFrame(ByteBuffer.wrap(nv21), 1920, 1080, 90)
        }
    }
}
