package com.jaltezo.sdk.selfie;

import android.graphics.Bitmap;

import com.jaltezo.sdk.data.models.Step;

import gd.o0_2;

import hc.t;

/**
 * Coroutine body that marks the journey step as a gallery upload and then submits the chosen
 * bitmap as the selfie.
 */
@nc.f_2(c = "com.jaltezo.sdk.journey.steps.selfie.JalteZoSDKSelfieViewModel$processUploadedImage$1", f = "JalteZoSDKSelfieViewModel.kt", l = {}, m = "invokeSuspend")
public final class ProcessUploadedImageContinuation extends nc.l_2 implements vc.p_2 {
    public final Bitmap $bitmap;
    public final SelfieViewModel this$0;

    public ProcessUploadedImageContinuation(SelfieViewModel selfieViewModel, Bitmap bitmap, lc.d_2<? super ProcessUploadedImageContinuation> completion) {
        super(2, (lc.d_2) completion);
        this.this$0 = selfieViewModel;
        this.$bitmap = bitmap;
    }

    @Override
    public final lc.d_2<t> create(Object value, lc.d_2<?> completion) {
        return (lc.d_2<t>) (lc.d_2) new ProcessUploadedImageContinuation(this.this$0, this.$bitmap, (lc.d_2) completion);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        o0_2 p1 = (o0_2) scope;
        lc.d_2 p2 = (lc.d_2) continuation;
        return new ProcessUploadedImageContinuation(this.this$0, this.$bitmap, p2).invokeSuspend(t.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        mc.c_2.c();
        hc.k_2.b(result);
        // This must run before submitSelfie; swapping the two calls would submit while the step
        // state still holds its previous value.
        this.this$0.journeyViewModel.stepState.setValue(Step.StepState.Gallery);
        this.this$0.submitSelfie(this.$bitmap);
        return t.a;
    }
}
