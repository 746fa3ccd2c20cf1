package com.jaltezo.sdk.journey.common.camera;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.jaltezo.common.data.models.JalteZoSDKPreferredImageResolution;
import com.jaltezo.common.events.SingleLiveEvent;
import com.jaltezo.sdk.data.models.CameraFrame;

import oc.a_2;
import oc.b_2;

/**
 * Results come back as SingleLiveEvent streams; captureImage and the frame processor return
 * nothing, so their output and permission state are observed through these events.
 */
public interface JalteZoSDKCameraView {

    SingleLiveEvent<Bitmap> getCaptureEvent();

    SingleLiveEvent<CameraFrame> getFrameEvent();

    SingleLiveEvent<Boolean> getAlreadyHasCameraPermission();

    SingleLiveEvent<Boolean> isCameraPermissionDenied();

    SingleLiveEvent<Boolean> isCameraPermissionGranted();

    void focusOn(PointF pointF);

    void captureImage();

    void setPreferredImageResolution(JalteZoSDKPreferredImageResolution preferredImageResolution);

    void startFrameProcessor();

    void stopFrameProcessor();

    void stopFrameProcessorThenRestartJourney();

    void switchCamera(CameraSide cameraSide);

    /**
     * The side passed to switchCamera.
     */
    public enum CameraSide {

        BACK,
        FRONT;

        private static final a_2 $ENTRIES = b_2.a(values());

        public static a_2<CameraSide> getEntries() {
            return $ENTRIES;
        }

    }

}
