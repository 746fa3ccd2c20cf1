package com.jaltezo.sdk.journey.common.camera.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import android.view.WindowManager
import com.google.android.gms.common.images.Size
import com.jaltezo.common.data.models.JalteZoSDKPreferredImageResolution
import com.jaltezo.common.log.TraceLog
import com.jaltezo.sdk.data.models.CameraFrame
import com.jaltezo.sdk.journey.common.camera.focus.FocalRequest
import com.jaltezo.sdk.journey.common.camera.focus.toFocusAreas
import java.io.IOException
import java.nio.ByteBuffer
import java.util.IdentityHashMap
import kotlin.math.abs
import kotlin.math.ceil

/**
Android camera class for handling camera operations such as starting, stopping, and processing frames.
@param activity The Android activity associated with the camera.
@param preferredResolution Preferred image resolution for the camera.
 */
internal class JalteZoAndroidCamera(
    private var activity: Activity,
    private var preferredResolution: JalteZoSDKPreferredImageResolution
) : JalteZoCamera {
    private var camera: Camera? = null
    private var previewSize: Size? = null
    private var processingThread: Thread? = null
    private val processingRunnable: FrameProcessor = FrameProcessor()
    private var dummySurfaceTexture: SurfaceTexture? = null
    var cameraFacing: Int = 0
        private set
    private var usingSurfaceTexture: Boolean = false
    private var rotationDegrees = 0
    private var onCameraFrameAvailable: ((CameraFrame) -> Unit)? = null
    enum class FocusState {
        NOT_FOCUSED,
        FOCUSING,
        FOCUSED
    }
    private var focusState = FocusState.NOT_FOCUSED
    private val processorLock = Object()
    private fun cleanScreen() {}
    companion object {
        private const val WIDTH_4K = 3840
        private const val HEIGHT_4K = 2160
        private const val WIDTH_FH = 1920
        private const val HEIGHT_FH = 1080

        private const val REQUESTED_AUTO_FOCUS = true
        private const val ASPECT_RATIO_TOLERANCE = 0.01f
        private const val REQUESTED_FPS = 15.0f
        private const val TAG = "JalteZoCamera"

        private const val DUMMY_TEXTURE_NAME: Int = 100

        const val IMAGE_FORMAT: Int = ImageFormat.NV21

        private fun getIdForRequestedCamera(facing: Int): Int {
            val cameraInfo = Camera.CameraInfo()
            for (i in 0..<Camera.getNumberOfCameras()) {
                Camera.getCameraInfo(i, cameraInfo)
                if (cameraInfo.facing == facing) {
                    return i
                }
            }
            return -1
        }

        private fun generateValidPreviewSizeList(
            camera: Camera,
            facing: Int,
            resolution: JalteZoSDKPreferredImageResolution
        ): MutableList<SizePair> {
            val previewSizePairs: MutableList<SizePair>
            // The front camera always uses the Full HD selection, whatever resolution is
            // preferred.
            if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT || resolution == JalteZoSDKPreferredImageResolution.FULL_HD) {
                previewSizePairs = selectFullHDResolutionForCamera(camera)
            } else {
                previewSizePairs = select4KResolutionForBackCamera(camera)
            }
            return previewSizePairs
        }
        /**
         * Selects the most suitable preview frames per second range, given the desired frames per
         * second.
         *
         * @param camera      the camera to select a frames per second range from
         * @param desiredFps  the desired frames per second for the camera preview frames
         * @return the selected preview frames per second range
         */
        @SuppressLint("InlinedApi")
        private fun selectPreviewFpsRange(camera: Camera, desiredFps: Float): IntArray? {
            // The camera API uses integers scaled by a factor of 1000 instead of floating-point frame
            // rates.
            val desiredFpsScaled = (desiredFps * 1000).toInt()

            // The method for selecting the best range is to minimize the sum of the differences between
            // the desired value and the upper and lower bounds of the range.  This may select a range
            // that the desired value is outside of, but this is often preferred.  For example, if the
            // desired frame rate is 29.97, the range (30, 30) is probably more desirable than the
            // range (15, 30).
            var selectedFpsRange: IntArray? = null
            var minDiff = Int.MAX_VALUE
            val previewFpsRangeList = camera.parameters.supportedPreviewFpsRange
            for (range in previewFpsRangeList) {
                // Values are scaled by 1000. With 15 fps requested (15000), range (15000, 30000)
                // scores 15000 and range (15000, 15000) scores 0, so the fixed range wins.
                val deltaMin = desiredFpsScaled - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX]
                val deltaMax = desiredFpsScaled - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                val diff = abs(deltaMin) + abs(deltaMax)
                if (diff < minDiff) {
                    selectedFpsRange = range
                    minDiff = diff
                }
            }
            // Null when the camera reports no ranges, which makes createCamera throw.
            return selectedFpsRange
        }

        private fun select4KResolutionForBackCamera(camera: Camera): MutableList<SizePair> {
            // Retrieve preview and picture size for the camera
            val params = camera.parameters
            val previewSizes = params.supportedPreviewSizes
            val pictureSizes = params.supportedPictureSizes

            // Set up target aspect ratio based on the device's screen aspect ratio
            val targetAspectRatio: Float =
                Resources.getSystem().displayMetrics.widthPixels.toFloat() / Resources.getSystem().displayMetrics.heightPixels

            // Keep preview sizes between Full HD and 4K, or all of them if none fits
            val candidatePreviewSizes = previewSizes.filter {
                // Bounds are inclusive, so 1920x1080 and 3840x2160 are kept while 1280x720 is not.
                // If nothing falls in the range, every supported size stays a candidate.
                it.height <= HEIGHT_4K && it.width <= WIDTH_4K &&
                it.height >=HEIGHT_FH && it.width  >= WIDTH_FH
            }.takeIf { it.isNotEmpty() } ?: params.supportedPreviewSizes

            // Prefer the largest preview size with an aspect ratio of at least the target, else the largest below it
            val selectedPreviewSize = candidatePreviewSizes.filter {
                // The preview ratio is height/width, compared against screen width/height. For
                // example, a 1080x2400 portrait screen gives 0.45, and a 1920x1080 preview gives
                // 0.5625, so that preview qualifies.
                it.height.toFloat() / it.width >= targetAspectRatio
            }.maxByOrNull { it.height * it.width } ?: candidatePreviewSizes.filter {
                it.height.toFloat() / it.width < targetAspectRatio
            }.maxByOrNull { it.height * it.width }

            // Select a picture size based on the aspect ratio of the selected preview size
            val pictureSizePairs = mutableListOf<SizePair>()
            selectedPreviewSize?.let { preview ->
                val previewAspectRatio = preview.height.toFloat() / preview.width

                // Match picture size to the preview size's aspect ratio
                var selectedPictureSize = pictureSizes.filter {
                    // Picture sizes whose ratio is within 0.2 of the preview are preferred. When
                    // none is found on either side, the picture stays null and createCamera leaves
                    // the picture size unset.
                    abs((it.height.toFloat() / it.width) - previewAspectRatio) < 0.2
                }.maxByOrNull { it.height * it.width } ?: pictureSizes.filter {
                    abs((it.height.toFloat() / it.width) - previewAspectRatio) > 0.2
                }.maxByOrNull { it.height * it.width }

                pictureSizePairs.add(SizePair(preview, selectedPictureSize))
            }

            return pictureSizePairs
        }
        private fun selectFullHDResolutionForCamera(camera: Camera): MutableList<SizePair> {
            // Retrieve preview and picture size for the camera
            val params = camera.parameters
            val previewSizes = params.supportedPreviewSizes
            val pictureSizes = params.supportedPictureSizes

            // Take the smallest picture size of at least Full HD, else the largest below it
            val desiredPictureSize = pictureSizes.filter { it.width * it.height >= 1920 * 1080 }
                .minByOrNull { it.width * it.height }
                ?: pictureSizes.filter { it.width * it.height <= 1920 * 1080 }
                    .maxByOrNull { it.width * it.height }

            // Take the smallest preview size of at least Full HD, else the largest below it
            val selectedPreviewSize = previewSizes.filter { it.width * it.height >= 1920 * 1080 }
                .minByOrNull { it.width * it.height }
                ?: previewSizes.filter { it.width * it.height <= 1920 * 1080 }
                    .maxByOrNull { it.width * it.height }
            // Pair the selected preview size with the selected picture size
            val pictureSizePairs = mutableListOf<SizePair>()
            selectedPreviewSize?.let { preview ->
                pictureSizePairs.add(SizePair(preview, desiredPictureSize))
            }

            return pictureSizePairs
        }

        fun selectSizePair(
            camera: Camera,
            facing: Int,
            preferredResolution: JalteZoSDKPreferredImageResolution
        ): SizePair? {
            // Both selectors return at most one pair. An empty list yields null, and createCamera
            // then throws.
            val validPreviewSizes = generateValidPreviewSizeList(camera, facing, preferredResolution)
            return validPreviewSizes.firstOrNull()
        }

    }

    /**
     * Stores a preview size and a corresponding picture size. The picture size may be null.
     */
    class SizePair {
        val preview: Size
        val picture: Size?

        constructor(previewSize: Camera.Size, pictureSize: Camera.Size?) {
            preview = Size(previewSize.width, previewSize.height)
            picture = pictureSize?.let { Size(it.width, it.height) }
        }

        constructor(previewSize: Size, picture: Size?) {
            preview = previewSize
            this.picture = picture
        }

        override fun toString(): String {
            return "picture->" + picture + ", preview->" + preview
        }
    }

    /**
     * Opens the camera and applies the user settings.
     *
     * @throws IOException if camera cannot be found or preview cannot be processed
     */
    @SuppressLint("InlinedApi")
    @Throws(IOException::class)
    private fun createCamera(): Camera {
        val requestedCameraId = getIdForRequestedCamera(cameraFacing)
        // -1 means no camera reports the requested facing.
        if (requestedCameraId == -1) {
            throw IOException("Could not find requested camera.")
        }
        val camera = Camera.open(requestedCameraId)

        val sizePair = selectSizePair(camera, cameraFacing,preferredResolution)
            ?: run { camera.release(); throw IOException("Could not find suitable preview size.") }
        val pictureSize = sizePair.picture
        previewSize = sizePair.preview

        Log.v(TAG, "Camera preview size: " + previewSize)

        val previewFpsRange = selectPreviewFpsRange(camera, REQUESTED_FPS)
            ?: run { camera.release(); throw IOException("Could not find suitable preview frames per second range.") }

        val parameters = camera.parameters

        if (pictureSize != null) {
            Log.v(TAG, "Camera picture size: $pictureSize")
            parameters.setPictureSize(pictureSize.width, pictureSize.height)
        }
        // previewSize was assigned from the size pair above, so it is non-null here.
        parameters.setPreviewSize(previewSize!!.width, previewSize!!.height)
        parameters.setPreviewFpsRange(
            previewFpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
            previewFpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
        )
        parameters.previewFormat = IMAGE_FORMAT

        // setRotation writes into parameters, so it must run before the parameters are applied
        // below.
        setRotation(camera, parameters, requestedCameraId)

        if (REQUESTED_AUTO_FOCUS) {
            if (parameters.supportedFocusModes
                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
            ) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            } else {
                Log.i(TAG, "Camera auto focus is not supported on this device.")
            }
        }

        // Parameters are applied before the preview callback and buffers are registered, so
        // buffers match the configured preview size.
        camera.parameters = parameters
        camera.setPreviewCallbackWithBuffer(PreviewFrameCallback())
        // With a buffered callback the camera only fills buffers added here. Four let frames keep
        // arriving while one is pending and another is being processed.
        camera.addCallbackBuffer(createPreviewBuffer(previewSize))
        camera.addCallbackBuffer(createPreviewBuffer(previewSize))
        camera.addCallbackBuffer(createPreviewBuffer(previewSize))
        camera.addCallbackBuffer(createPreviewBuffer(previewSize))


        return camera
    }

    /**
     * Lookup is by array reference, so the exact array the camera returns maps back to the
     * ByteBuffer that wraps it.
     */
    private val bytesToByteBuffer = IdentityHashMap<ByteArray, ByteBuffer>()

    @SuppressLint("InlinedApi")
    private fun createPreviewBuffer(previewSize: Size?): ByteArray {
        val bitsPerPixel = ImageFormat.getBitsPerPixel(IMAGE_FORMAT)
        // The product is computed in Long so it cannot overflow Int before the division.
        val sizeInBits = previewSize!!.height.toLong() * previewSize.width * bitsPerPixel
        // For example, 1920x1080 NV21 at 12 bits per pixel is 24,883,200 bits, or 3,110,400 bytes,
        // plus one extra byte, giving 3,110,401. ceil rounds up when the bit count is not a
        // multiple of 8.
        val bufferSize = ceil(sizeInBits / 8.0).toInt() + 1

        val byteArray = ByteArray(bufferSize)
        val buffer: ByteBuffer = ByteBuffer.wrap(byteArray)
        // The frame callback relies on the wrapping buffer sharing this very array, because both
        // sides convert between the array and its ByteBuffer.
        check(!(!buffer.hasArray() || (buffer.array() !== byteArray))) { "Failed to create valid buffer for camera source." }

        bytesToByteBuffer[byteArray] = buffer
        return byteArray
    }
    private inner class PreviewFrameCallback : Camera.PreviewCallback {
        override fun onPreviewFrame(data: ByteArray, camera: Camera) {
            // Before a new frame is published, the buffer still pending from the previous frame is
            // handed back to the camera. That frame is dropped, so the processor always sees the
            // newest frame and the camera never runs out of buffers.
            synchronized(processingRunnable.lock) {
                processingRunnable.pendingBuffer?.let {
                    camera.addCallbackBuffer(it.array())
                    processingRunnable.pendingBuffer = null
                }

                // Only arrays created by createPreviewBuffer are accepted. After stop clears the
                // map, late frames are ignored here.
                if (!bytesToByteBuffer.containsKey(data)) {
                    return
                }
                processingRunnable.pendingBuffer = bytesToByteBuffer[data]

                processingRunnable.lock.notifyAll()
            }
        }
    }
    /**
     * Calculates the correct rotation for the given camera id and sets the rotation in the
     * parameters. It also sets the camera's display orientation and rotation.
     *
     * @param parameters    the camera parameters for which to set the rotation
     * @param cameraIdIndex the camera id to set rotation based on
     */
    private fun setRotation(
        camera: Camera,
        parameters: Camera.Parameters,
        cameraIdIndex: Int
    ) {
        val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val rotation = windowManager.defaultDisplay.rotation
        val degrees: Int = when (rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> {
                Log.e(TAG, "Bad rotation value: " + rotation)
                0
            }
        }

        val cameraInfo = Camera.CameraInfo()
        Camera.getCameraInfo(cameraIdIndex, cameraInfo)

        val angle: Int
        val displayAngle: Int
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For example, a front camera with orientation 270 on an unrotated display gives angle
            // 270 and display angle 90. A back camera with orientation 90 on a display rotated 90
            // gives 0.
            angle = (cameraInfo.orientation + degrees) % 360
            displayAngle = (360 - angle) % 360 // compensate for it being mirrored
        } else {
            // back-facing
            angle = (cameraInfo.orientation - degrees + 360) % 360
            displayAngle = angle
        }

        // This angle is reused for focus-area mapping and for each CameraFrame.
        this.rotationDegrees = angle

        camera.setDisplayOrientation(displayAngle)
        parameters.setRotation(this.rotationDegrees)
    }

    @Synchronized
    override fun focusOn(point: PointF) {
        try {
            val supportedFocusModes =
                camera?.parameters?.supportedFocusModes
            if (supportedFocusModes != null &&
                supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO) &&
                focusState != FocusState.FOCUSING
            ) {
                val focalRequest = FocalRequest(point, Size(previewSize!!.height, previewSize!!.width))
                val focusAreas = focalRequest.toFocusAreas(rotationDegrees, false)

                focusState = FocusState.FOCUSING
                // Any running focus operation is cancelled before switching to auto mode.
                camera?.cancelAutoFocus()

                camera?.let {
                    val parameters = it.parameters
                    parameters.focusAreas?.clear()
                    parameters.meteringAreas?.clear()
                    parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO

                    // Areas are set only when the device reports support for them.
                    if (parameters.maxNumFocusAreas > 0)
                        parameters.focusAreas = focusAreas

                    if (parameters.maxNumMeteringAreas > 0)
                        parameters.meteringAreas = focusAreas

                    camera?.parameters = parameters
                }
                camera?.autoFocus { success, _ ->
                    focusState = if (success) FocusState.FOCUSED else FocusState.NOT_FOCUSED
                }
            }
        } catch (e: Exception) {
            TraceLog("TTF", "JalteZoCamera focus error " + e.toString())
            // The state is reset so a later tap can try focusing again.
            focusState = FocusState.NOT_FOCUSED
            e.printStackTrace()
        }
    }

    override fun getPreviewSize(): Size? = previewSize

    override fun release() {
        // stop joins the processing thread, which may be waiting for processorLock, so it runs
        // before the lock is taken.
        stop()
        synchronized(processorLock) {
            cleanScreen()
        }
    }

    override fun setCameraFrameCallback(callback: (CameraFrame) -> Unit) {
        this.onCameraFrameAvailable = callback
    }

    @Synchronized
    override fun setFacing(cameraFacing: Int) {
        // Only the back and front facings are accepted. Anything else throws
        // IllegalArgumentException.
        require(!((cameraFacing != Camera.CameraInfo.CAMERA_FACING_BACK) && (cameraFacing != Camera.CameraInfo.CAMERA_FACING_FRONT))) { "Invalid camera: $cameraFacing" }

        this.cameraFacing = cameraFacing
    }

    override fun setPreviewSize(previewSize: Size?) {
        this.previewSize = previewSize
    }

    @Synchronized
    @Throws(IOException::class)
    fun start(): JalteZoAndroidCamera {
        // start is a no-op while a camera is open.
        if (this.camera != null) {
            return this
        }

        camera = createCamera()
        // The preview needs a target before frames are delivered. An offscreen texture lets frames
        // flow with no visible view.
        dummySurfaceTexture = SurfaceTexture(DUMMY_TEXTURE_NAME)
        camera!!.setPreviewTexture(dummySurfaceTexture)
        // Records which preview target stop must clear.
        usingSurfaceTexture = true

        camera!!.startPreview()

        processingThread = Thread(processingRunnable)
        // running is set before the thread starts. After an earlier stop it is false, and the new
        // thread would otherwise exit immediately.
        processingRunnable.setRunning(true)
        processingThread!!.start()

        return this
    }

    @Synchronized
    override fun start(holder: SurfaceHolder): JalteZoCamera {
        if (this.camera != null) {
            return this
        }

        camera = createCamera()

        camera!!.setPreviewDisplay(holder)
        camera!!.startPreview()

        processingThread = Thread(processingRunnable)
        processingRunnable.setRunning(true)
        processingThread!!.start()

        usingSurfaceTexture = false

        return this
    }

    @Synchronized
    override fun stop() {
        // The processing thread is stopped and joined before the camera is released, so its final
        // addCallbackBuffer never reaches a released camera.
        processingRunnable.setRunning(false)
        if (processingThread != null) {
            try {
                processingThread!!.join()
            } catch (e: InterruptedException) {
                TraceLog(TAG, "Frame processing thread interrupted on release.")
            }
            processingThread = null
        }

        if (camera != null) {
            camera!!.stopPreview()
            camera!!.setPreviewCallbackWithBuffer(null)
            try {
                if (usingSurfaceTexture) {
                    camera!!.setPreviewTexture(null)
                    dummySurfaceTexture?.release()
                } else {
                    camera!!.setPreviewDisplay(null)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to clear camera preview: $e")
            }
            camera!!.release()
            camera = null
        }
        // Buffers are tied to this camera's preview size. createCamera allocates new ones on the
        // next start.
        bytesToByteBuffer.clear()
    }

    /**
     * Takes a picture and passes the decoded bitmap to [onPictureTaken].
     */
    override fun takePicture(onPictureTaken: (Bitmap) -> Unit) {
        camera?.takePicture(
            null,
            null,
            Camera.PictureCallback { data, camera ->
                data?.let {
                    // decodeByteArray returns null for undecodable data, and then onPictureTaken
                    // is not called.
                    val bitmap = BitmapFactory.decodeByteArray(it, 0, it.size)
                    bitmap?.let { bitmap -> onPictureTaken(bitmap) // return captured image
                        TraceLog("navEvent.stepType", " captureEvent.postValue " ) }
                } })



    }

    /**
     * This runnable controls access to the underlying receiver, calling it to process frames when
     * available from the camera. This is designed to run detection on frames as fast as possible
     * (i.e., without unnecessary context switching or waiting on the next frame).
     *
     *
     * While detection is running on a frame, new frames may be received from the camera.  As these
     * frames come in, the most recent frame is held onto as pending.  As soon as detection and its
     * associated processing are done for the previous frame, detection on the mostly recently received
     * frame will immediately start on the same thread.
     */
    private inner class FrameProcessor : Runnable {
        val lock = Object()
        private var running = true

        var pendingBuffer: ByteBuffer? = null

        fun setRunning(running: Boolean) {
            synchronized(lock) {
                this.running = running
                lock.notifyAll()
            }
        }

        @SuppressLint("InlinedApi")
        override fun run() {
            var data: ByteBuffer?
            while (true) {
                synchronized(lock) {
                    // The loop guards against spurious wakeups. It leaves either with a frame or
                    // when running becomes false.
                    while (running && pendingBuffer == null) {
                        try {
                            lock.wait()
                        } catch (e: InterruptedException) {
                            TraceLog(TAG, "Frame processing loop terminated. $e")
                            return
                        }
                    }

                    // A stop request wins over a pending frame, which is then dropped.
                    if (!running) {
                        return
                    }

                    // The frame is taken under the lock so the camera callback can queue the next
                    // one while this one is processed.
                    data = pendingBuffer
                    pendingBuffer = null
                }
                try {

                    // processorLock is also held by release, so frame delivery and release never
                    // run at the same time.
                    synchronized(processorLock) {
                        val frame = data?.let {
                            CameraFrame(
                                it,previewSize!!.width,
                                previewSize!!.height,

                                rotationDegrees
                            )
                        }
                        frame?.let { onCameraFrameAvailable?.invoke(it) }
                    }
                } catch (t: Exception) {
                    Log.e(TAG, "Exception thrown from receiver.", t)
                } finally {
                    // The buffer goes back to the camera even when the receiver throws, or the
                    // camera would eventually stop delivering frames. data is non-null here
                    // because the wait loop exits with a frame only when pendingBuffer is set.
                    camera?.addCallbackBuffer(data!!.array())
                }
            }
        }
    }
}
