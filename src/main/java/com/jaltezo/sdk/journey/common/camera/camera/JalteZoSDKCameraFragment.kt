/*
 * Hosts the camera preview and exposes its results as one-shot events: captured bitmaps, frames
 * and permission outcomes. On each onStart it builds a camera at once when permission is already
 * held, and otherwise asks for permission first. initCamera then creates the camera through
 * JalteZoCameraFactory with the current preferred resolution and starts the preview on it. Frames
 * reach frameEvent only between startFrameProcessor and stopFrameProcessor. Each onStop stops the
 * preview and releases the camera, so the next onStart creates a new one.
 */
package com.jaltezo.sdk.journey.common.camera.camera

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.PointF
import com.jaltezo.common.data.models.JalteZoSDKPreferredImageResolution
import com.jaltezo.common.events.SingleLiveEvent
import com.jaltezo.common.extensions.getWhiteLabelString
import com.jaltezo.common.extensions.showInfoDialog
import com.jaltezo.common.log.Log
import com.jaltezo.common.util.permissions.JalteZoPermissions
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.R
import com.jaltezo.sdk.config.BindingFragment
import com.jaltezo.sdk.data.models.CameraFrame
import com.jaltezo.sdk.databinding.FragmentCameraJaltezoSdkBinding
import com.jaltezo.sdk.journey.common.camera.JalteZoSDKCameraView
import com.jaltezo.sdk.journey.common.camera.JalteZoSDKCameraView.CameraSide
import com.jaltezo.sdk.journey.permission.camera.CameraPermissionDeniedAction

class JalteZoSDKCameraFragment : BindingFragment<FragmentCameraJaltezoSdkBinding>(FragmentCameraJaltezoSdkBinding::inflate), JalteZoSDKCameraView {

    override val captureEvent = SingleLiveEvent<Bitmap>()
    override val frameEvent = SingleLiveEvent<CameraFrame>()
    override val isCameraPermissionGranted = SingleLiveEvent<Boolean>()
    override val isCameraPermissionDenied = SingleLiveEvent<Boolean>()
    override val alreadyHasCameraPermission = SingleLiveEvent<Boolean>()

    /**
     * Read only by initCamera, so a new value applies from the next onStart or permission grant.
     */
    private var preferredImageResolution = JalteZoSDKPreferredImageResolution.FULL_HD
    /**
     * Written by the frame processor start and stop methods and read inside the camera's frame
     * callback.
     */
    private var isFrameProcessingEnabled = false

    private var jalteZoCamera : JalteZoCamera? = null;

    @SuppressLint("MissingPermission")
    private fun initCamera() {
        // Failures are swallowed. jalteZoCamera can then stay null, and capture, focus and facing
        // calls do nothing.
        try {
            jalteZoCamera  = JalteZoCameraFactory.create(requireActivity(), preferredImageResolution)
            // postValue is used because the callback can run on a background thread, as the mock
            // camera's does; while processing is off, frames are dropped, not queued.
            this.jalteZoCamera?.setCameraFrameCallback  { frame ->
                if (isFrameProcessingEnabled)
                    frameEvent.postValue(frame)
            }
            binding.cameraPreview.start(jalteZoCamera)
        } catch (e: Exception) {
        }
    }

    private fun requestPermissionAndStartPreview() {
        JalteZoPermissions.couldYouGive(this)
            .permissionFor(Manifest.permission.CAMERA) { permissionStatus ->
                if (permissionStatus.granted.contains(Manifest.permission.CAMERA)) {
                    Log.log("Camera permission granted")
                    initCamera()
                    isCameraPermissionGranted.value = true
                }
                if (permissionStatus.denied.contains(Manifest.permission.CAMERA)) {
                    Log.log("Camera permission denied")

                    // If the rationale should be shown, the partial-denial text is used; otherwise
                    // the full-denial text is used. Either way the dialog's action is
                    // CameraPermissionDeniedAction for this fragment.
                    val rationale = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                    val description = if (rationale) {
                        requireContext().getWhiteLabelString(R.string.camera_request_denied_partially)
                    } else {
                        requireContext().getWhiteLabelString(R.string.camera_request_denied_fully)
                    }
                    requireContext().showInfoDialog(
                        requireContext().getWhiteLabelString(R.string.error),
                        description,
                        action = CameraPermissionDeniedAction(this)
                    )
                }
            }
    }

    /**
     * Stopping and then starting with the same camera object restarts the preview after a facing
     * change.
     */
    private fun restartCameraPreview() {
        binding.cameraPreview.stop()
        binding.cameraPreview.start(jalteZoCamera)
    }

    override fun captureImage() {
        Log.recordMethod()
        // The bitmap is posted with postValue, so it can be delivered even when the camera calls
        // back off the main thread.
        jalteZoCamera?.takePicture { bitmap ->
            captureEvent.postValue(bitmap)
        }
    }

    override fun focusOn(point: PointF) {
        jalteZoCamera?.focusOn(point)
    }

    override fun onDestroyView() {
        binding.cameraPreview.release()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // alreadyHasCameraPermission fires only on this path; the request path reports through
        // isCameraPermissionGranted after initCamera.
        if (hasCameraPermission()) {
            initCamera()
            alreadyHasCameraPermission.value = true
        } else {
            requestPermissionAndStartPreview()
        }
    }

    override fun onStop() {
        super.onStop()
        // The preview stops before the camera is released; for the mock camera, release only ends
        // its frame loop.
        binding.cameraPreview.stop();
        jalteZoCamera?.release();
    }

    override fun setPreferredImageResolution(preferredImageResolution: JalteZoSDKPreferredImageResolution) {
        this.preferredImageResolution = preferredImageResolution
    }

    override fun startFrameProcessor() {
        Log.recordMethod()
        isFrameProcessingEnabled = true
    }

    override fun stopFrameProcessor() {
        Log.recordMethod()
        isFrameProcessingEnabled = false
    }

    override fun stopFrameProcessorThenRestartJourney() {
        // Frames are turned off first so that none are posted while the intro screen opens.
        stopFrameProcessor()
        JalteZoInternal.openIntroScreen(requireActivity())
    }

    override fun switchCamera(cameraSide: CameraSide) {
        Log.recordMethod()
        when(cameraSide) {
            CameraSide.FRONT -> {
                // Front maps to facing 1 and back to 0.
                jalteZoCamera?.setFacing(1);
            }
            CameraSide.BACK -> {
                jalteZoCamera?.setFacing(0);
            }
        }

        restartCameraPreview()
    }
}
