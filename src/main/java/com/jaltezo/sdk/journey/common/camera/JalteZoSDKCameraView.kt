/*
 * Contract for the camera view used by the capture screens. It publishes captured bitmaps,
 * per-frame CameraFrame data and camera-permission outcomes as SingleLiveEvent streams. It takes
 * commands to focus on a point, capture, set the preferred resolution, start or stop frame
 * processing, and switch between back and front cameras.
 */
package com.jaltezo.sdk.journey.common.camera

import android.graphics.Bitmap
import android.graphics.PointF
import com.jaltezo.common.data.models.JalteZoSDKPreferredImageResolution
import com.jaltezo.common.events.SingleLiveEvent
import com.jaltezo.sdk.data.models.CameraFrame

interface JalteZoSDKCameraView {

    val captureEvent: SingleLiveEvent<Bitmap>

    val frameEvent: SingleLiveEvent<CameraFrame>

    val alreadyHasCameraPermission: SingleLiveEvent<Boolean>

    val isCameraPermissionDenied: SingleLiveEvent<Boolean>

    val isCameraPermissionGranted: SingleLiveEvent<Boolean>

    fun focusOn(pointF: PointF)

    fun captureImage()

    fun setPreferredImageResolution(preferredImageResolution: JalteZoSDKPreferredImageResolution)

    fun startFrameProcessor()

    fun stopFrameProcessor()

    fun stopFrameProcessorThenRestartJourney()

    fun switchCamera(cameraSide: CameraSide)

    enum class CameraSide {

        BACK,
        FRONT

    }

}
