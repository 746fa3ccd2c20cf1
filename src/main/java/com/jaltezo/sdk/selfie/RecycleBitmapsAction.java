/*
 * One-argument callback that reports the captured step for dynamic journeys, then recycles the
 * view model's captured bitmap and the journey's preview bitmap. The Boolean argument is not used.
 */
package com.jaltezo.sdk.selfie;

import android.graphics.Bitmap;

import com.jaltezo.sdk.data.models.Step;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RecycleBitmapsAction extends Lambda implements Function1 {
    public RecycleBitmapsAction(SelfieViewModel viewModel, Step.ProcessingStep step) {
        super(1);
        this.viewModel = viewModel;
        this.step = step;
    }

    /**
     * Bridge for the erased Function1 signature; the cast means an argument of any other type
     * throws ClassCastException.
     */
    public Object invoke(Object allowSdkInternalRecycle) {
        this.invoke((Boolean) allowSdkInternalRecycle);
        return Unit.INSTANCE;
    }

    public final void invoke(Boolean allowSdkInternalRecycle) {
        if (this.viewModel.journeyViewModel.isDynamicJourney()) {
            Step.ProcessingStep step = this.step;
            if (step != null) {
                this.viewModel.journeyViewModel.triggerOnStepCapturedCallback(step);
            }
        }

        Bitmap bitmap = this.viewModel.capturedBitmap;
        if (bitmap != null) {
            bitmap.recycle();
        }

        // Clearing the field makes the resubmit actions skip it. The preview LiveData still holds
        // its bitmap after recycle.
        this.viewModel.capturedBitmap = null;
        bitmap = this.viewModel.journeyViewModel.previewBitmap.getValue();
        if (bitmap != null) {
            bitmap.recycle();
        }

    }

    public final SelfieViewModel viewModel;

    public final Step.ProcessingStep step;
}
