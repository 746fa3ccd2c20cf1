/*
 * Handles an image chosen from the gallery as a coroutine body: it marks the journey step state as
 * Gallery, then submits the bitmap as the selfie through the view model. create and invoke each
 * build a fresh instance with the same view model and bitmap, and invoke runs that instance at
 * once. invokeSuspend does not suspend; it rethrows a failed prior result before doing any work.
 */
package com.jaltezo.sdk.selfie;

import android.graphics.Bitmap;

import com.jaltezo.sdk.data.models.Step;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.jaltezo.sdk.journey.steps.selfie.JalteZoSDKSelfieViewModel$processUploadedImage$1", f = "JalteZoSDKSelfieViewModel.kt", l = {}, m = "invokeSuspend")
public final class ProcessUploadedImageContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Bitmap bitmap;
    public final SelfieViewModel viewModel;

    public ProcessUploadedImageContinuation(SelfieViewModel selfieViewModel, Bitmap bitmap, Continuation<? super ProcessUploadedImageContinuation> completion) {
        super(2, (Continuation) completion);
        this.viewModel = selfieViewModel;
        this.bitmap = bitmap;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ProcessUploadedImageContinuation(this.viewModel, this.bitmap, (Continuation) completion);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return new ProcessUploadedImageContinuation(this.viewModel, this.bitmap, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        // The state is set before submitSelfie, so the submission runs with the step already
        // marked as a gallery upload.
        this.viewModel.journeyViewModel.stepState.setValue(Step.StepState.Gallery);
        this.viewModel.submitSelfie(this.bitmap);
        return Unit.INSTANCE;
    }
}
