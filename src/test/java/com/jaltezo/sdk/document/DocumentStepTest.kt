/*
 * Drives the SDK's document step under Robolectric against the backend started for each test, then
 * reads what that backend recorded to check the uploaded image, its status and its metadata. The
 * helpers chain together: autoJourney gets past the intro, openCamera taps the prompt's ready
 * button, cameraShown fires surfaceCreated on the preview's fake holder so the camera can run, and
 * capture waits for a fresh frame before tapping capture and returns the confirm screen. step,
 * metadata and image look up the backend's record for whichever journey the SDK currently holds.
 * The last two tests call DocumentProcessor, the Glide transforms and the camera preview directly,
 * without any journey.
 */
package com.jaltezo.sdk.document

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.google.gson.JsonParser
import com.jaltezo.common.extensions.getWLColor
import com.jaltezo.common.extensions.getWhiteLabelString
import com.jaltezo.sdk.JalteZoDynamic
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.JourneyTestSupport
import com.jaltezo.sdk.R
import com.jaltezo.sdk.config.OvalTransform
import com.jaltezo.sdk.config.RectTransform
import com.jaltezo.sdk.document.capture.DocumentConfirmFragment
import com.jaltezo.sdk.data.models.CameraFrame
import com.jaltezo.sdk.data.models.SmartProcessorLatency
import com.jaltezo.sdk.data.models.Step
import com.jaltezo.sdk.document.capture.DocumentFragment
import com.jaltezo.sdk.document.capture.DocumentProcessor
import com.jaltezo.sdk.document.capture.FilePickerFragment
import com.jaltezo.sdk.document.capture.GalleryImageSelectedHandler
import com.jaltezo.sdk.documentcategory.DocumentCategoryFragment
import com.jaltezo.sdk.documentcategory.ErrorFeedbackFragment
import com.jaltezo.sdk.documentcategory.StepFragment
import com.jaltezo.sdk.intro.JalteZoSDKIntroActivity
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import com.jaltezo.sdk.journey.common.camera.JalteZoSDKCameraView
import com.jaltezo.sdk.journey.common.camera.JalteZoSDKTransformToScreen
import com.jaltezo.sdk.journey.common.camera.camera.JalteZoCameraPreview
import com.jaltezo.sdk.journey.filepicker.DefaultFilePicker
import com.jaltezo.sdk.journey.steps.document.DocumentProcessorResponse
import com.jaltezo.sdk.journey.steps.document.DocumentQuality
import com.jaltezo.sdk.testing.ui.gallery.GalleryMockActivity
import com.jaltezo.sdk.utils.bitmap.BitmapEncoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import org.robolectric.shadows.ShadowSurfaceView
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.ByteBuffer
import java.security.MessageDigest
import javax.imageio.ImageIO

/**
 * The document step from the journey start, against the stand-in backend: frames from the mock camera,
 * guidance, auto and manual capture, confirm, upload, file picker, category choice and error feedback.
 * Robolectric's device has no Play services, so there the camera screen falls back to manual capture.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [YuvJpegEncoder::class, SurfaceWithSurface::class, DeviceBitmap::class, DeviceCanvas::class])
class DocumentStepTest : JourneyTestSupport() {
    /**
     * Runs before each test. It grants CAMERA so the SDK's permission check passes when the camera
     * screen opens.
     */
    @Before fun start() {
        startBackend()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // FileProvider keeps its roots per authority in a static cache, but each test has its own data folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * JUnit runs this after every test, including failed ones, so the backend from start() is
     * always stopped.
     */
    @After fun stop() = backend.stop()

    /**
     * Read anew on each use, so it follows whichever journey the SDK currently holds; the !! fails
     * the test if none has started.
     */
    private val journeyId get() = JalteZoInternal.journeyInfo.journeyId!!
    /**
     * getValue throws if the backend has no record of the journey, and the !! fails if that
     * journey has no step with this id.
     */
    private fun step(id: Int) = backend.journeys.getValue(journeyId).step(id)!!
    /**
     * The step's metadata is stored as a JSON string; it must parse to an object, or asJsonObject
     * throws.
     */
    private fun metadata(id: Int) = JsonParser.parseString(step(id).metadata).asJsonObject
    /**
     * Decodes on the JVM side with ImageIO, which returns null when no reader recognises the
     * bytes.
     */
    private fun image(bytes: ByteArray?) = ImageIO.read(ByteArrayInputStream(bytes!!))

    /** The AUTO journey of flow-full, past the intro. */
    private fun autoJourney(): JalteZoSDKJourneyActivity {
        // The type argument is the screen the start is expected to open first, here the intro.
        val intro = startAutoJourney<JalteZoSDKIntroActivity>()
        intro.findViewById<View>(R.id.startJourney)!!.performClick()
        return nextScreen(intro)
    }

    /** Ready on the step's prompt, then the camera screen, its preview surface created as a device creates it. */
    private fun JalteZoSDKJourneyActivity.openCamera(): DocumentFragment {
        // The prompt must be showing before ready is tapped; the tap then leads to the camera
        // screen.
        awaitScreen<StepFragment>().requireView().findViewById<View>(R.id.ready)!!.performClick()
        return cameraShown()
    }

    private fun JalteZoSDKJourneyActivity.cameraShown(): DocumentFragment {
        val camera = awaitScreen<DocumentFragment>()
        // The preview container's first child must be a SurfaceView; the cast fails the test
        // otherwise.
        val surface = camera.requireView().findViewById<ViewGroup>(R.id.cameraPreview)!!.getChildAt(0) as SurfaceView
        val holder = surface.holder as ShadowSurfaceView.FakeSurfaceHolder
        // The fake holder only records callbacks, so calling surfaceCreated on each one plays the
        // device's part and lets the preview start. toList copies the list first, so callbacks
        // that add or remove themselves during the call do not disturb the loop.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        return camera
    }

    /** The capture button once a new frame has come; gives the confirm screen. */
    private fun JalteZoSDKJourneyActivity.capture(camera: DocumentFragment): DocumentConfirmFragment {
        // frameEvent holds the latest frame, and the value taken before the wait is the reference.
        val frames = (camera.childFragmentManager.findFragmentById(R.id.camera) as JalteZoSDKCameraView).frameEvent
        val before = frames.value
        // The comparison is by identity: only a different frame object counts as new. The assert
        // after it names the missing frame if the wait ended without one.
        idleUntil { frames.value.let { it != null && it !== before } }
        assertTrue("no new camera frame", frames.value !== before)
        // The capture button must be visible, which is the manual-capture case.
        assertEquals(View.VISIBLE, camera.binding.capture.visibility)
        camera.binding.capture.performClick()
        // The return type tells awaitScreen to wait for the confirm screen.
        return awaitScreen()
    }

    private fun JalteZoSDKJourneyActivity.awaitStep(id: Int): StepFragment {
        // Waits until the view model has moved to step [id], then for that step's prompt.
        idleUntil { viewModel.currentStep?.stepId == id }
        return awaitScreen()
    }

    /**
     * The PlayServicesPresent shadow, with the gms common package instrumented so it can apply,
     * enables the auto-capture path; the other journey tests get manual capture instead.
     */
    @Test @Config(shadows = [PlayServicesPresent::class], instrumentedPackages = ["com.google.android.gms.common"])
    fun framesGuideTheUserToAnAutoCaptureThenConfirmUploadsIt() {
        val journey = autoJourney()
        val camera = journey.openCamera()
        val seen = mutableListOf<Pair<String?, Int?>>()
        // observeForever needs no lifecycle owner. Each value from imageRotation is paired with
        // the title showing at that moment, and a pair equal to the last one kept is dropped.
        camera.documentViewModel.imageRotation.observeForever {
            (camera.documentViewModel.title.value to it).let { shown -> if (seen.lastOrNull() != shown) seen += shown }
        }
        // No tap is made here: auto capture has to reach the confirm screen by itself.
        val confirm = journey.awaitScreen<DocumentConfirmFragment>()
        val green = Color.parseColor("#85F471")
        val expected = listOf(R.string.document_not_detected to Color.WHITE, R.string.document_analysing to green,
            R.string.document_auto_capture to green).map { app.getWhiteLabelString(it.first) to it.second }
        // Only the expected pairs are kept and repeats removed, so other titles in between do not
        // matter but the order of first appearance does. For example, seen [A, X, B, A, C] filters
        // to [A, B, A, C], then becomes [A, B, C] after distinct.
        assertEquals(expected, seen.filter { it in expected }.distinct())

        // The scanned image loads asynchronously, so the test waits for a drawable.
        idleUntil { confirm.binding.documentScannedImage.drawable != null }
        // The capture is saved under filesDir as jaltezo_images/<journeyId>_1.png, where 1 is the
        // step id.
        assertTrue(File(app.filesDir, "jaltezo_images/${journeyId}_1.png").exists())
        confirm.binding.next.performClick()
        // The journey moves on to step 2 before the upload need be finished, which is why the
        // status is awaited next.
        journey.awaitStep(2)
        idleUntil { step(1).status == "Submitted" }
        val sent = image(step(1).image)
        // The whole 1920 by 1080 frame is sent, not a crop.
        assertEquals(1920 to 1080, sent.width to sent.height)
        val metadata = metadata(1)
        // Three metadata keys are read in order and compared as one list, so a mismatch shows all
        // three values at once.
        assertEquals(listOf("auto", "camera", "ocr"), listOf("capture_type", "media_source", "capture_method").map { metadata[it].asString })
        assertTrue(metadata["capture_end_time"].asLong >= metadata["capture_start_time"].asLong)
    }

    /**
     * Without the Play services shadow, the title announces manual capture and the capture button
     * takes the picture.
     */
    @Test fun withoutPlayServicesTheButtonCapturesRetakeReturnsThenFrontAndBackAreSent() {
        val journey = autoJourney()
        val camera = journey.openCamera()
        assertEquals(app.getWhiteLabelString(R.string.document_manual_capture), camera.documentViewModel.title.value)
        // Retake must bring back the same camera fragment instance and count one attempt for step
        // 1.
        journey.capture(camera).binding.tryAgain.performClick()
        assertEquals(camera, journey.awaitScreen<DocumentFragment>())
        assertEquals(1, journey.viewModel.attemptCounts[1])
        journey.capture(camera).binding.next.performClick()
        journey.awaitStep(2)
        // Step 2 gets a new prompt and a new camera screen, so openCamera runs again.
        journey.capture(journey.openCamera()).binding.next.performClick()

        // Confirming step 2 advances to step 3, which must be the Selfie step.
        assertEquals("Selfie", journey.awaitStep(3).let { journey.viewModel.currentStep?.stepType?.name })
        idleUntil { step(2).status == "Submitted" }
        // Both sides must have passed the backend's rules and be recorded as manual captures.
        listOf(1, 2).forEach {
            assertEquals(true, step(it).hasPassedRules)
            assertEquals("manual", metadata(it)["capture_type"].asString)
        }
    }

    @Test fun thePickedImageIsUploaded() {
        val journey = autoJourney()
        // The upload button opens the picker screen, which starts an activity for a result.
        journey.openCamera().requireView().findViewById<View>(R.id.uploadButton)!!.performClick()
        journey.awaitScreen<FilePickerFragment>()
        val pick = shadowOf(journey).nextStartedActivityForResult
        // The gallery mock is built with the picker's own intent, and the result it sets is then
        // delivered to the journey as the system would deliver it.
        val gallery = Robolectric.buildActivity(GalleryMockActivity::class.java, pick.intent).setup().get()
        shadowOf(journey).receiveResult(pick.intent, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent)

        val confirm = journey.awaitScreen<DocumentConfirmFragment>()
        idleUntil { confirm.binding.documentScannedImage.drawable != null }
        confirm.binding.next.performClick()
        journey.awaitStep(2)
        idleUntil { step(1).status == "Submitted" }
        val sent = step(1).image!!
        // Bytes 1 to 3 of a PNG file's signature spell PNG, so the picked image is uploaded as a
        // PNG.
        assertEquals("PNG", String(sent, 1, 3))
        // The uploaded picture is compared against the asset document_front.png.
        assertShowsAsset(sent, "document_front.png", 90)
        assertEquals(listOf("manual", "file-upload"), listOf("capture_type", "media_source").map { metadata(1)[it].asString })
        // The resolution must be written as digits, x, digits, for example 640x480.
        assertTrue(metadata(1)["image_resolution"].asString.matches(Regex("\\d+x\\d+")))
    }

    /** What the device's file picker hands back, through the handler the picker screen gives it. */
    private fun FilePickerFragment.picked(file: File?) {
        // A null file stands for the user cancelling. Otherwise the file gets a content URI from
        // the SDK's FileProvider authority, whose roots start() cleared.
        val uri = file?.let { FileProvider.getUriForFile(app, "com.jaltezo.sdk.fileprovider", it) }
        val result = if (uri == null) ActivityResult(Activity.RESULT_CANCELED, null) else ActivityResult(Activity.RESULT_OK, Intent().setData(uri))
        // The picker accepts PDFs, and its callback is a GalleryImageSelectedHandler bound to this
        // picker screen.
        val picker = DefaultFilePicker().setMimeTypes(arrayOf("application/pdf")).setCallback(GalleryImageSelectedHandler(this))
        // The result goes straight into onPickResult, so no system picker or activity result is
        // involved.
        DefaultFilePicker.onPickResult(this, picker as DefaultFilePicker, result)
        // Lets the handler's posted work finish before the test looks at the screen.
        idle()
    }

    @Test fun filesOver4MBAreRefusedAndACancelReturnsToTheCamera() {
        val journey = autoJourney()
        val camera = journey.openCamera()
        fun openPicker() = camera.requireView().findViewById<View>(R.id.uploadButton)!!.performClick().let { journey.awaitScreen<FilePickerFragment>() }

        // 4 × 1024 × 1024 + 1 = 4,194,305 bytes, one byte over the limit, so the picker refuses
        // the file with the size message.
        openPicker().picked(File(app.cacheDir, "big.png").apply { writeBytes(ByteArray(4 * 1024 * 1024 + 1)) })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getWhiteLabelString(R.string.image_size_gallery_accepted_msg), dialog.findViewById<TextView>(R.id.txt_message)!!.text)
        // The dialog's action returns to the same camera fragment.
        dialog.findViewById<View>(R.id.btn_action)!!.performClick()
        assertEquals(camera, journey.awaitScreen<DocumentFragment>())

        // A cancel also returns to the camera and leaves the step unsubmitted.
        openPicker().picked(null)
        assertEquals(camera, journey.awaitScreen<DocumentFragment>())
        assertEquals("Not Submitted", step(1).status)

        // Exactly 4,194,304 bytes is accepted, so the limit includes its own size. The file goes
        // on to the confirm screen with a preview bitmap.
        openPicker().picked(File(app.cacheDir, "four.pdf").apply { writeBytes(ByteArray(4 * 1024 * 1024)) })
        journey.awaitScreen<DocumentConfirmFragment>()
        assertNotNull(journey.viewModel.previewBitmap.value)
    }

    @Test fun theChosenCategoryIsKeptAndSent() {
        // Starts step 10 in dynamic mode on flow-skip-intro.
        val journey = startDynamicStep("10", "flow-skip-intro")
        journey.awaitScreen<StepFragment>().requireView().findViewById<View>(R.id.ready)!!.performClick()
        val categories = journey.awaitScreen<DocumentCategoryFragment>()
        val list = categories.requireView().findViewById<RecyclerView>(R.id.recViewDocumentTypes)!!
        val next = categories.requireView().findViewById<View>(R.id.btnContinue)!!
        // Lets the list bind its rows before their texts are read.
        idle()
        assertEquals(listOf("Identity card", "Passport"), texts(list))
        // Continue stays disabled until a category is chosen.
        assertFalse(next.isEnabled)
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it) == listOf("Passport") }.performClick()
        idle()
        next.performClick()

        // The camera follows the category screen directly, so only cameraShown is needed, without
        // the prompt.
        journey.capture(journey.cameraShown()).binding.next.performClick()
        idleUntil { step(10).status == "Submitted" }
        // The chosen Passport is sent as ps.
        assertEquals("ps", metadata(10)["selected_type"].asString)
    }

    @Test fun aFailedStepShowsTheBackendsFeedbackAndRetakeReturnsToCapture() {
        // The failed step is built first: the journey starts in dynamic mode, and bytes that are
        // not an image are uploaded as step 1.
        initialize()
        JalteZoDynamic.startJourney(hostActivity, "flow-full", null, journeyCallbacks = host, stepCallbacks = host)
        host.await("started ")
        JalteZoDynamic.startStepFromFileUpload(hostActivity, "1", "not a picture".toByteArray())
        // The backend judges the upload asynchronously, so the test waits until the status leaves
        // Not Submitted.
        idleUntil { backend.journeys[JalteZoInternal.journeyInfo.journeyId]!!.steps.first().status != "Not Submitted" }
        // Resumes the same journey in English, then reopens step 1 on the journey screen.
        JalteZoDynamic.resumeJourney(hostActivity, "flow-full", journeyId, "en", host, host)
        host.await("resumed ")
        JalteZoDynamic.startStep(hostActivity, "1")
        val journey = nextScreen<JalteZoSDKJourneyActivity>()

        // The failed step opens on the feedback screen rather than the camera.
        val feedback = journey.awaitScreen<ErrorFeedbackFragment>()
        idle()
        assertTrue("The picture sent could not be opened as an image." in texts(feedback.requireView()))
        // The backend's feedback brings two bullet items.
        assertEquals(2, feedback.binding.recViewStepInfoErrorBullets.adapter?.itemCount)
        // The LIGHT theme takes the light header colour.
        assertEquals(app.getWLColor(R.string.error_header_light_color), feedback.binding.tvStepErrorDetail.currentTextColor)
        // Retake leads back to the camera screen.
        feedback.binding.btnRetake.performClick()
        journey.awaitScreen<DocumentFragment>()
    }

    /** A 512 px square whose rows have the grey levels [level] gives; the processor looks at all of it. */
    private fun square(level: (Int) -> Int): Bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).apply {
        // Pixel index i lies in row i / 512, and every pixel in a row gets that row's grey level.
        // For example, index 1030 is in row 2.
        setPixels(IntArray(512 * 512) { level(it / 512).let { v -> Color.rgb(v, v, v) } }, 0, 512, 0, 0, 512, 512)
    }

    /**
     * The listener ignores every callback; the tests read classifyImage's callback and the
     * processor's counters instead.
     */
    private fun processor(configure: DocumentProcessor.() -> Unit = {}) = DocumentProcessor(object : DocumentProcessor.ProcessorListener {
        override fun onBitmap(bitmap: Bitmap) {}
        override fun onResult(response: DocumentProcessorResponse, frame: CameraFrame, rect: Rect?, rotationDegree: Int,
                              quality: DocumentQuality, latency: SmartProcessorLatency?) {}
        override fun onFailure(throwable: Exception, shouldRetry: Boolean) {}
    }).apply {
        // Equal camera and screen sizes, with a target rect covering the whole bitmap, make the
        // processor judge all 512 by 512 pixels.
        transformer = JalteZoSDKTransformToScreen(512, 512, 512, 512, false)
        targetRect = RectF(0f, 0f, 512f, 512f)
        rotationDegrees = 0 // upright already (Robolectric's bitmaps lose their pixels when turned)
        configure()
    }

    @Test fun qualityFollowsTheStepsThresholdsAndFourGoodFramesEndTheAssessment() {
        fun quality(bitmap: Bitmap, configure: DocumentProcessor.() -> Unit = {}): DocumentQuality? {
            var result: DocumentQuality? = null
            // classifyImage reports asynchronously, so the wait ends once a quality is known.
            processor(configure).classifyImage(bitmap) { result = it }
            idleUntil { result != null }
            return result
        }
        // Rows alternate in bands of four between black and grey 90: rows 0 to 3 are 0, rows 4 to
        // 7 are 90, and so on. For example, y = 5 gives 5 / 4 % 2 = 1, which is grey 90.
        val dim = square { y -> if (y / 4 % 2 == 0) 0 else 90 }
        // A single flat grey level across the whole square.
        val blank = square { 128 }
        val lenient = Step.SmartCaptureQualityConfig(lightThreshold = 0.5f)
        assertEquals(DocumentQuality.LOW, quality(dim))
        // With the default thresholds the dark striped square is LOW; with lightThreshold 0.5 it
        // passes as GOOD. The flat square is NONE by default.
        assertEquals(DocumentQuality.GOOD, quality(dim) { qualityThreshold = lenient })
        assertEquals(DocumentQuality.NONE, quality(blank))
        // The back side is not judged for looking like no ID at all.
        assertEquals(DocumentQuality.LOW, quality(blank) { documentQualityConfig = true })

        // The labeler is opened by hand before evaluateQuality is called directly.
        val processor = processor { qualityThreshold = lenient }.apply { qualityLabeler.open() }
        val frame = CameraFrame(ByteBuffer.wrap(BitmapEncoder.BitmapTransform.toByteArray(dim)), 512, 512, 90)
        // Three good frames are assessed but not enough: the fourth ends the assessment, with
        // goodFrameCount at 4.
        repeat(3) { processor.evaluateQuality(frame) }
        idleUntil { processor.assessedFrameCount == 3 }
        assertFalse(processor.bestResultReached)
        processor.evaluateQuality(frame)
        idleUntil { processor.bestResultReached }
        assertEquals(4, processor.goodFrameCount)
        processor.stop()
    }

    /** The capture previews' crops as Glide shares and caches them, and the camera preview laid out after release. */
    @Test fun previewTransformsKeyByTheirRequestAndThePreviewOutlivesRelease() {
        // The digest covers whatever the transform writes into Glide's disk cache key, so equal
        // digests mean shared cache entries.
        fun key(transform: Key) = MessageDigest.getInstance("SHA-256").also { transform.updateDiskCacheKey(it) }.digest().toList()
        // Different crop ratios must differ both in equality and in key.
        assertNotEquals(RectTransform(1.5f), RectTransform(1.7f))
        assertNotEquals(key(RectTransform(1.5f)), key(RectTransform(1.7f)))

        val oval = OvalTransform()
        // Running a transform must not change it: a used OvalTransform still equals a fresh one
        // and has the same key.
        oval.transform(BitmapPoolAdapter(), Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888), 1000, 1000)
        assertEquals(OvalTransform(), oval)
        assertEquals(key(OvalTransform()), key(oval))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val preview = JalteZoCameraPreview(activity, null)
        activity.setContentView(preview)
        // The test passes if laying out the preview after release throws nothing.
        preview.start(null)
        preview.release()
        preview.layout(0, 0, 320, 480)
    }
}
