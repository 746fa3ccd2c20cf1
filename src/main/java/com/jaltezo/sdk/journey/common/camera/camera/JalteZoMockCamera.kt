/*
 * Simulates a camera by feeding one asset image, again and again, to a frame callback. start reads
 * the raw resource journey_image_config and picks an entry for the current journey, and the
 * reference number when there is one. From that entry it takes the image name listed for the
 * current step and attempt. A thread running mockRunnable then hands a CameraFrame to the callback
 * every 500 ms. The pixel data is loaded once by getRawDocument and reused. Focus and preview size
 * requests are ignored.
 */
package com.jaltezo.sdk.journey.common.camera.camera

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.view.SurfaceHolder
import com.google.android.gms.common.images.Size
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.utils.bitmap.BitmapEncoder
import com.jaltezo.sdk.data.models.CameraFrame
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.Scanner
import org.json.JSONObject

class JalteZoMockCamera(var activity: Activity) : JalteZoCamera {
    /**
     * While null, the loop still sleeps but builds no frame, since the safe call skips evaluating
     * its argument.
     */
    var callback: ((CameraFrame) -> Unit)? = null
    /**
     * Volatile because start and stop write these on the caller's thread while the mock thread
     * reads them in its loop check.
     */
    @Volatile var isRunning = false
    @Volatile var mockThread: Thread? = null
    var cameraFacing: Int = 0
    var imageFile: String = ""
    var referenceNo :String?=null
    var journeyDefId: String? = null
    var currentStepId: String? = null
    var currentStepIdAttempt: Int? = null
    /**
     * Cached pixel data; once set, every later frame reuses it.
     */
    var rawByteBuffer: ByteBuffer? = null


    /**
     * stop and release only clear isRunning, so the thread ends after its current sleep and may
     * deliver one more frame; a thread that a later start replaced ends then too. 1080 * 16 / 9 =
     * 1920, so frames are 1920x1080 with rotation 90, matching getPreviewSize.
     */
    private val mockRunnable = Runnable {
        while (isRunning && mockThread == Thread.currentThread()) {
            Thread.sleep(500)
            callback?.invoke(
                CameraFrame(
                    getRawDocument(),
                    1080 * 16 / 9,
                    1080,
                    90
                )
            )
        }
    }

    /**
     * The asset named by imageFile is decoded to a Bitmap, converted by
     * BitmapEncoder.BitmapTransform.toByteArray and wrapped, so reading and decoding happen only
     * on the first call.
     */
    private fun getRawDocument(): ByteBuffer {
        if (rawByteBuffer != null) {
            return rawByteBuffer!!
        }
        val inputStream: InputStream = activity.assets.open(imageFile)

        val byteBuffer = ByteArrayOutputStream()

        // We create an array of bytes
        val buffer = ByteArray(inputStream.available())
        var read =0
        // Copies the stream in chunks of the size that was available at first, until read returns
        // -1.
        while (inputStream.read(buffer).apply { read = this } != -1) {
            byteBuffer.write(buffer, 0, read)
        }
        inputStream.close()

        val byteImage = byteBuffer.toByteArray()
        val bitmap = BitmapFactory.decodeByteArray(byteImage, 0, byteImage.size)
        // bitmap!! throws if the asset does not decode as an image.
        rawByteBuffer = ByteBuffer.wrap(BitmapEncoder.BitmapTransform.toByteArray(bitmap!!))
        return rawByteBuffer!!

    }

    private fun readStream(stream : InputStream): String {
        // \\A matches only the start of input, so next() returns the whole stream as one token; an
        // empty stream gives "{}".
        val scanner = Scanner(stream).useDelimiter("\\A")
        return if (scanner.hasNext()) scanner.next() else "{}"
    }

    override fun setCameraFrameCallback(callback: (CameraFrame) -> Unit) {
        this.callback = callback
    }

    override fun focusOn(point: PointF) {
        //Mock focus is not available
    }

    override fun start(holder: SurfaceHolder?): JalteZoCamera? {

        // Journey fields are filled only when the host is the journey activity; with no recorded
        // attempts the count is 0, which picks the first image.
        if (activity is JalteZoSDKJourneyActivity) {
             currentStepId = (activity as JalteZoSDKJourneyActivity).viewModel.currentStep?.stepId?.toString()
             journeyDefId = JalteZoInternal.journeyDefinitionId
             referenceNo = JalteZoInternal.externalId
            currentStepIdAttempt  = (activity as JalteZoSDKJourneyActivity).viewModel.attemptCounts[currentStepId!!.toInt()] ?:0
        }


        val id = activity.resources.getIdentifier("journey_image_config", "raw", activity.packageName)
        val stream = activity.resources.openRawResource(id)
        val result = stream.use { readStream(it) }


        // The key is journeyDefId alone when there is no reference number, otherwise
        // journeyDefId_referenceNo. For example, "R7_resume_journey" is cut at its last '_' to
        // "R7_resume", and that trimmed value is written back to referenceNo.
        val defReferenceId = if (referenceNo.isNullOrEmpty()) {
             journeyDefId
        } else {
            if (referenceNo?.contains("resume_journey") == true)
                referenceNo  = referenceNo!!.substring(0,referenceNo!!.lastIndexOf('_'))
            "$journeyDefId"+"_"+"$referenceNo"
        }
        
        // The key maps to an entry name, and that name maps to an object of step ids to image
        // arrays; a missing name throws JSONException.
        val jsonObject = JSONObject(result).let { config ->
            val entryName = config.getString(defReferenceId)
            JSONObject(config.get(entryName).toString())
        }
       val stepImages =  jsonObject.getJSONArray(currentStepId)
        // Attempt n picks the n-th image, so attempt 1 takes the second file; an index past the
        // end throws.
        imageFile = stepImages[currentStepIdAttempt!!].toString()

        // Replacing mockThread makes any older thread's loop check fail.
        isRunning = true
        mockThread = Thread(mockRunnable)
        mockThread?.start()
        return this
    }

    override fun stop() {
        isRunning = false
    }

    override fun setFacing(cameraFacing: Int) {
        this.cameraFacing = cameraFacing
    }

    override fun takePicture(onPictureTaken: (Bitmap) -> Unit) {
        //Not Yet implemented
    }

    override fun release() {
        isRunning = false
    }

    override fun setPreviewSize(size: Size?) {
        //mock camera has no user defined size
    }

    override fun getPreviewSize(): Size {
        return Size(1920, 1080)
    }
}
