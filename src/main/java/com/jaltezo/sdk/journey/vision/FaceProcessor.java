/*
 * Runs ML Kit face detection for MlProcessorBase, which times every returned task. The constructor
 * fixes the detector options, open() builds a client from them before reopening the base executor,
 * and detectInImage passes each frame to that client. close() first stops pending callbacks and
 * clears the statistics, then closes the client. Processing before the first open() throws;
 * closing before it is tolerated.
 */
package com.jaltezo.sdk.journey.vision;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.jaltezo.common.log.LogKt;

import kotlin.UninitializedPropertyAccessException;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.List;

/**
 * Custom face processor.
 */
public final class FaceProcessor extends MlProcessorBase<List<Face>> {
    /**
     * Null until open(). detectInImage before open() throws UninitializedPropertyAccessException.
     */
    public FaceDetector detector;
    /**
     * Built once in the constructor, so each open() creates a client with the same settings.
     */
    @NonNull
    public final FaceDetectorOptions options;

    @Override
    @NonNull
    public Task<List<Face>> detectInImage(@NonNull InputImage image) {
        Intrinsics.checkNotNullParameter(image, "image");
        FaceDetector detector = this.detector;
        if (detector == null) {
            Intrinsics.throwUninitializedPropertyAccessException("detector");
        }
        // The returned task is not timed here; processFrame adds the timing listeners.
        Task<List<Face>> task = detector.process(image);
        Intrinsics.checkNotNullExpressionValue(task, "process(...)");
        return task;
    }

    @Override
    public void open() {
        FaceDetector faceDetector = FaceDetection.getClient(this.options);
        Intrinsics.checkNotNullExpressionValue(faceDetector, "getClient(...)");
        this.detector = faceDetector;
        // The executor reopens only after the client is in place.
        super.open();
    }

    @Override
    public void close() {
        // The gate is closed first, so callbacks still queued for this client are dropped.
        super.close();
        try {
            // close() declares no IOException; this keeps the catch below legal
            if (false) {
                throw (IOException) null;
            }
            FaceDetector detector = this.detector;
            if (detector == null) {
                // With no client yet this throws, and the catch below swallows it, so close()
                // before open() does nothing.
                Intrinsics.throwUninitializedPropertyAccessException("detector");
            }

            detector.close();
        } catch (UninitializedPropertyAccessException ignored) {
        } catch (IOException e) {
            LogKt.TraceLog("FDProcessor", "Exception thrown while trying to close FD Processor! " + e.getLocalizedMessage());
        }

    }

    /**
     * Configures face detection with classification, landmarks, contours and a minimum face size.
     */
    public FaceProcessor() {
        // Minimum face size 0.30 is head width as a fraction of image width: in a 640-pixel-wide
        // frame, faces narrower than about 192 pixels are skipped.
        FaceDetectorOptions options = (new FaceDetectorOptions.Builder()).setClassificationMode(2).setLandmarkMode(1).setContourMode(2).setPerformanceMode(1).setMinFaceSize(0.30F).build();
        Intrinsics.checkNotNullExpressionValue(options, "build(...)");
        this.options = options;
    }
}
