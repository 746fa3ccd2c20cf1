/*
 * Runs when invoked with no arguments: takes the captured bitmap from the capture fragment's
 * selfie view model, sets the journey step state to Camera and submits it through submitSelfie. It
 * does nothing when no bitmap is held.
 */
package com.jaltezo.sdk.selfie;

import android.graphics.Bitmap;

import com.jaltezo.sdk.data.models.Step;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CameraReturnAction extends Lambda<Unit> implements Function0<Unit> {
    public CameraReturnAction(SelfieCaptureFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    public Unit invoke() {
        SelfieViewModel viewModel = this.fragment.getSelfieViewModel();
        Bitmap bitmap = viewModel.capturedBitmap;
        if (bitmap != null) {
            viewModel.journeyViewModel.stepState.setValue(Step.StepState.Camera);
            viewModel.submitSelfie(bitmap);
        }
        return Unit.INSTANCE;
    }

    public final SelfieCaptureFragment fragment;
}
