/*
 * Detects objects in frames with ML Kit for MlProcessorBase, which adds timing to each returned
 * task. Options are built once in the constructor. open() creates a detector from them and then
 * reopens the base executor, and detectInImage forwards each frame. close() drops pending
 * callbacks and resets the statistics before closing the detector, and a close() before any open()
 * is ignored.
 */
package com.jaltezo.sdk.journey.vision;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.objects.DetectedObject;
import com.google.mlkit.vision.objects.ObjectDetection;
import com.google.mlkit.vision.objects.ObjectDetector;
import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions;
import com.jaltezo.common.log.LogKt;

import kotlin.UninitializedPropertyAccessException;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.List;

public final class ObjectProcessor extends MlProcessorBase<List<DetectedObject>> {
    /**
     * Null until open(). detectInImage before open() throws UninitializedPropertyAccessException.
     */
    public ObjectDetector detector;
    @NonNull
    public final ObjectDetectorOptions options;

    @Override
    @NonNull
    public Task<List<DetectedObject>> detectInImage(@NonNull InputImage image) {
        Intrinsics.checkNotNullParameter(image, "image");
        ObjectDetector detector = this.detector;
        if (detector == null) {
            // Throws, so frames sent before open() fail immediately instead of reaching process.
            Intrinsics.throwUninitializedPropertyAccessException("detector");
        }
        Task<List<DetectedObject>> task = detector.process(image);
        Intrinsics.checkNotNullExpressionValue(task, "process(...)");
        return task;
    }

    @Override
    public void open() {
        ObjectDetector objectDetector = ObjectDetection.getClient(this.options);
        Intrinsics.checkNotNullExpressionValue(objectDetector, "getClient(...)");
        this.detector = objectDetector;
        // The detector is assigned first; super.open() then lets result callbacks through again.
        super.open();
    }

    @Override
    public void close() {
        // The gate is shut before the detector closes, so callbacks still queued are discarded.
        super.close();

        try {
            // close() declares no IOException; this keeps the catch below legal
            if (false) {
                throw (IOException) null;
            }
            ObjectDetector detector = this.detector;
            if (detector == null) {
                Intrinsics.throwUninitializedPropertyAccessException("detector");
            }

            detector.close();
        } catch (UninitializedPropertyAccessException ignored) {
        } catch (IOException e) {
            // The failure is only logged; close() returns normally.
            LogKt.TraceLog("ODProcessor", "Exception thrown while trying to close OD Processor! " + e.getLocalizedMessage());
        }
    }

    public ObjectProcessor() {
        // enableMultipleObjects makes the detector report several objects per frame rather than
        // only the most prominent one; the mode is passed as a raw constant.
        ObjectDetectorOptions options = (new ObjectDetectorOptions.Builder()).setDetectorMode(1).enableMultipleObjects().build();
        Intrinsics.checkNotNullExpressionValue(options, "build(...)");
        this.options = options;
    }
}
