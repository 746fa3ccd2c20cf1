/*
 * Labels whole images with a custom model loaded from an app asset, for MlProcessorBase to time.
 * The constructor builds the local model and labeler options once. open() creates a labeler from
 * them before reopening the base executor, and detectInImage sends each frame to it. close() first
 * drops pending callbacks and resets the statistics, then closes the labeler, ignoring the case
 * where open() never ran.
 */
package com.jaltezo.sdk.journey.vision;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.model.LocalModel;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.label.ImageLabel;
import com.google.mlkit.vision.label.ImageLabeler;
import com.google.mlkit.vision.label.ImageLabeling;
import com.google.mlkit.vision.label.custom.CustomImageLabelerOptions;
import com.jaltezo.common.log.LogKt;

import kotlin.UninitializedPropertyAccessException;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.List;

public final class ImageLabelProcessor extends MlProcessorBase<List<ImageLabel>> {
    @NonNull
    public final LocalModel model;
    @NonNull
    public final CustomImageLabelerOptions options;
    /**
     * Null until open(). detectInImage before open() throws UninitializedPropertyAccessException.
     */
    public ImageLabeler detector;

    @Override
    @NonNull
    public Task<List<ImageLabel>> detectInImage(@NonNull InputImage image) {
        Intrinsics.checkNotNullParameter(image, "image");
        ImageLabeler detector = this.detector;
        if (detector == null) {
            // Calling before open() ends here with an exception instead of a null dereference.
            Intrinsics.throwUninitializedPropertyAccessException("detector");
        }
        Task<List<ImageLabel>> task = detector.process(image);
        Intrinsics.checkNotNullExpressionValue(task, "process(...)");
        return task;
    }

    @Override
    public void open() {
        ImageLabeler imageLabeler = ImageLabeling.getClient(this.options);
        Intrinsics.checkNotNullExpressionValue(imageLabeler, "getClient(...)");
        this.detector = imageLabeler;
        super.open();
    }

    @Override
    public void close() {
        // The gate is closed before the labeler, so callbacks still queued are dropped rather than
        // run after release.
        super.close();

        try {
            // close() declares no IOException; this keeps the catch below legal
            if (false) {
                throw (IOException) null;
            }
            ImageLabeler detector = this.detector;
            if (detector == null) {
                // Never opened: this throws, and the catch below swallows it.
                Intrinsics.throwUninitializedPropertyAccessException("detector");
            }

            detector.close();
        } catch (UninitializedPropertyAccessException ignored) {
        } catch (IOException e) {
            // Only logged; close() still returns normally.
            LogKt.TraceLog("ILProcessor", "Exception thrown while trying to close IL Processor! " + e.getLocalizedMessage());
        }
    }

    public ImageLabelProcessor(@NonNull String model_path, int maxResults) {
        Intrinsics.checkNotNullParameter(model_path, "model_path");
        // model_path is a path inside the app's assets folder.
        this.model = (new LocalModel.Builder()).setAssetFilePath(model_path).build();
        // maxResults caps the labels per image: with 3, a frame yields at most three labels.
        this.options = (new CustomImageLabelerOptions.Builder(this.model)).setMaxResultCount(maxResults).build();
    }
}
