/*
 * Recognizes Latin-script text in frames with ML Kit's default recognizer, for MlProcessorBase to
 * time. open() creates the recognizer and then reopens the base executor, detectInImage forwards
 * each frame to it, and close() drops pending callbacks and resets the statistics before closing
 * the recognizer. No options are kept, so each open() uses the library defaults.
 */
package com.jaltezo.sdk.journey.vision;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.jaltezo.common.log.LogKt;

import kotlin.UninitializedPropertyAccessException;
import kotlin.jvm.internal.Intrinsics;

public final class TextProcessor extends MlProcessorBase<Text> {
    public TextRecognizer recognizer;

    @Override
    @NonNull
    public Task<Text> detectInImage(@NonNull InputImage image) {
        Intrinsics.checkNotNullParameter(image, "image");
        TextRecognizer recognizer = this.recognizer;
        if (recognizer == null) {
            // Throws before open(), so process never sees a null recognizer.
            Intrinsics.throwUninitializedPropertyAccessException("detector");
        }
        Task<Text> task = recognizer.process(image);
        Intrinsics.checkNotNullExpressionValue(task, "process(...)");
        return task;
    }

    @Override
    public void open() {
        TextRecognizer textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        Intrinsics.checkNotNullExpressionValue(textRecognizer, "getClient(...)");
        this.recognizer = textRecognizer;
        super.open();
    }

    @Override
    public void close() {
        // Callbacks are gated off before the recognizer is released.
        super.close();

        try {
            TextRecognizer recognizer = this.recognizer;
            if (recognizer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("detector");
            }

            recognizer.close();
        } catch (UninitializedPropertyAccessException ignored) {
        } catch (Exception e) {
            // Close failures of any kind are logged rather than thrown.
            LogKt.TraceLog("TRProcessor", "Exception thrown while trying to close TR Processor! " + e.getLocalizedMessage());
        }
    }
}
