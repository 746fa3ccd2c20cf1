/*
 * Contract for a chainable file picker: each method returns the picker, and the callback receives
 * a success flag, the picked StepDocument and an error string.
 */
package com.jaltezo.sdk.journey.filepicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jaltezo.sdk.data.models.StepDocument;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public interface FilePicker {
    public FilePicker launch();

    public FilePicker attachTo(@NonNull Fragment hostFragment);

    public FilePicker setCallback(
            @NonNull Function3<? super Boolean, ? super StepDocument, ? super String, Unit> filePickedCallback
    );

    public FilePicker setMimeTypes(@NonNull String[] mimeTypes);
}
