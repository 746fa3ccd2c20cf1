package com.jaltezo.sdk.journey.common.camera.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;

/**
 * Wrapper view for hosting the resulting preview from an {@link JalteZoCamera} and
 * determines the correct layout parameters for cropping and scaling the preview to the underlying
 * SurfaceView that displays the camera frames.
 */
public class JalteZoCameraPreview extends ViewGroup {

    private static final String TAG = "MIDemoApp:Preview";

    private final Context context;

    private SurfaceView surfaceView;

    private boolean startRequested;

    private boolean surfaceAvailable;

    private JalteZoCamera camera;

    private CameraPreviewCallback cameraPreviewCallback;

    private SurfaceCallback surfaceCallback;

    public interface CameraPreviewCallback {}

    public class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            // The surface may appear after start(); the pending start is retried here. Failures
            // are logged, not rethrown, from this callback.
            surfaceAvailable = true;
            try {
                startIfReady();
            } catch (Exception e) {
                Log.e(TAG, "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            surfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    }

    public JalteZoCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        startRequested = false;
        surfaceAvailable = false;
        surfaceView = new SurfaceView(context);
        surfaceCallback = new SurfaceCallback();
        surfaceView.getHolder().addCallback(surfaceCallback);
    }

    /**
     * Any orientation other than portrait counts as landscape, which swaps the preview dimensions
     * in onLayout.
     */
    private boolean isPortraitMode() {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            return false;
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            return true;
        Log.d(TAG, "isPortraitMode returning false by default");
        return false;
    }

    /**
     * Both conditions are required; whichever of start() and surfaceCreated happens second
     * actually opens the camera.
     */
    private void startIfReady() {
        if (startRequested && surfaceAvailable) {
            camera.start(surfaceView.getHolder());
            // Relayout so onLayout picks up the preview size the started camera reports.
            requestLayout();
            // Cleared so a later surfaceCreated does not reopen the camera unless start() is
            // called again.
            startRequested = false;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // After release there is no surface left to lay out.
        if (surfaceView == null) return;
        int width;
        int height;
        // A 320x240 fallback applies while there is no camera or preview size yet.
        width = 320;
        height = 240;
        if (camera != null) {
            Size size = camera.getPreviewSize();
            if (size != null) {
                width = size.getWidth();
                height = size.getHeight();
            }
        }
        // Swap width and height sizes when not in portrait mode
        if (!isPortraitMode()) {
            int tmp = width;
            width = height;
            height = tmp;
        }

        final int layoutWidth = right - left;
        final int layoutHeight = bottom - top;

        // Extends the surface beyond the layout on one axis so the preview keeps its aspect ratio.
        float previewAspect = height / (float)width;
        float layoutAspect = (layoutWidth / (float)layoutHeight);
        // Example: preview 640x480 in portrait gives previewAspect 0.75; a 1080x1920 layout gives layoutAspect 0.5625,
        // so extraWidth = 1440 - 1080 = 360 and the surface spans -180 to 1260.
        if(previewAspect > layoutAspect) {
            Log.d("SurfaceLayout", previewAspect + ">" + layoutAspect);
            final int extraWidth = (int)(previewAspect * layoutHeight - layoutWidth);
            surfaceView.layout(-(extraWidth)/2, 0, layoutWidth + (extraWidth)/2, layoutHeight);
        } else {
            Log.d("SurfaceLayout", previewAspect + "<=" + layoutAspect);
            // Example: previewAspect 0.75 and a 1080x1200 layout give extraHeight = 1440 - 1200 = 240, so the
            // surface spans -120 to 1320 vertically.
            final int extraHeight = (int)(layoutWidth / previewAspect - layoutHeight);
            surfaceView.layout(0, -(extraHeight)/2, layoutWidth, layoutHeight + (extraHeight)/2);
        }
    }

    /**
     * The camera is released first, then the callback is detached and the surface released.
     * surfaceView ends up null, so this preview cannot be started again.
     */
    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        surfaceView.getHolder().removeCallback(surfaceCallback);
        surfaceCallback = null;
        surfaceView.getHolder().getSurface().release();
        removeView(surfaceView);
        surfaceView = null;
    }

    public void setCameraPreviewCallback(CameraPreviewCallback cameraPreviewCallback) {
        this.cameraPreviewCallback = cameraPreviewCallback;
    }

    /**
     * Passing null attaches the surface view but requests no start.
     */
    public void start(JalteZoCamera camera) {
        this.camera = camera;
        removeAllViews();
        addView(surfaceView);
        if (camera != null) {
            startRequested = true;
            startIfReady();
        }
    }

    /**
     * Only stops the camera; release() frees it and the surface.
     */
    public void stop() {
        JalteZoCamera currentCamera = this.camera;
        if (currentCamera != null) {
            currentCamera.stop();
        }
    }

}
