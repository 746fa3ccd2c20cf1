/*
 * Runs when invoked with no arguments: takes the captured bitmap from the confirm fragment's view
 * model, sets the journey step state to Camera and submits it through submitSelfie. It does
 * nothing when no bitmap is held.
 */
package com.jaltezo.sdk.selfie;

import android.graphics.Bitmap;

import com.jaltezo.sdk.data.models.Step;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenCameraAction extends Lambda<Unit> implements Function0<Unit> {
    public final SelfieConfirmFragment fragment;

    public OpenCameraAction(SelfieConfirmFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    public Unit invoke() {
        SelfieViewModel viewModel = this.fragment.getConfirmViewModel();
        Bitmap bitmap = viewModel.capturedBitmap;
        if (bitmap != null) {
            viewModel.journeyViewModel.stepState.setValue(Step.StepState.Camera);
            viewModel.submitSelfie(bitmap);
        }
        return Unit.INSTANCE;
    }
}
