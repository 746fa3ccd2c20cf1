package com.jaltezo.sdk.journey.common.camera.camera;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;
import com.jaltezo.sdk.data.models.CameraFrame;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * JalteZoCameraFactory picks the implementation, either a device camera or a mock, behind this
 * interface.
 */
public interface JalteZoCamera {

    public void focusOn(PointF pointF);

    /**
     * Frames are pushed to the callback rather than returned; takePicture delivers its bitmap the
     * same way.
     */
    public void setCameraFrameCallback(Function1<? super CameraFrame, Unit> callback);

    /**
     * Sets the camera to use.
     */
    void setFacing(int facing);

    /**
     * Gets the size of the currently configured camera preview.
     */
    Size getPreviewSize();

    /**
     * Sets the desired size of the camera preview.
     */
    void setPreviewSize(Size size);

    /**
     * Opens the camera and shows its preview on the given surface.
     */
    public JalteZoCamera start(SurfaceHolder surfaceHolder);

    /**
     * Closes the camera.
     */
    void stop();

    /**
     * Initiates taking a picture; the resulting bitmap is passed to the callback.
     */
    void takePicture(Function1<? super Bitmap, Unit> callback);

    /**
     * Stops the camera and releases its resources.
     */
    void release();

}
