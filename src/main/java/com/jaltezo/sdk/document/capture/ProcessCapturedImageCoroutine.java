/*
 * Runs on viewModelScope after a camera capture. It transforms the bitmap, stores the result as
 * the view model's previewBitmap, submits it and then publishes it to the journey. The body has no
 * suspension points, so invokeSuspend runs through once. launch calls create to get a fresh
 * instance bound to its completion, and invoke does the same before running the body.
 */
package com.jaltezo.sdk.document.capture;

import android.graphics.Bitmap;

import com.jaltezo.sdk.data.models.StepRetry;
import com.jaltezo.sdk.utils.bitmap.BitmapEncoder.BitmapTransform;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * ProcessCapturedImageCoroutine
 * This class is responsible for processing the captured image on a separate coroutine.
 */

@DebugMetadata(c = "com.jaltezo.sdk.journey.steps.document.JalteZoSDKDocumentViewModel$processCapturedImage$1", f = "JalteZoSDKDocumentViewModel.kt", l = {}, m = "invokeSuspend")
public final class ProcessCapturedImageCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final DocumentViewModel viewModel;

    public final Bitmap bitmap;

    public ProcessCapturedImageCoroutine(DocumentViewModel viewModel, Bitmap bitmap, Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.bitmap = bitmap;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return (Continuation) (new ProcessCapturedImageCoroutine(this.viewModel, this.bitmap, completion));
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((ProcessCapturedImageCoroutine) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Runs the coroutine body.
     * @param result The result passed back into the coroutine.
     */
    @Override
    public final Object invokeSuspend(Object result) {

        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        // The transform uses the view model's jpegQuality. If it returns null, nothing is
        // submitted and no retry is emitted, but isBusy is still set.
        this.viewModel.previewBitmap = BitmapTransform.Companion.transform(bitmap, viewModel.jpegQuality);
        viewModel.texts.isBusy.setValue(Boxing.boxBoolean(true));

        try {
            if (viewModel.previewBitmap != null) {
                viewModel.submitBitmap(viewModel.previewBitmap);
                // Published only after submitBitmap returns, so a throwing submit leaves the
                // journey's preview unchanged.
                viewModel.getJourney().previewBitmap.setValue(viewModel.previewBitmap);
            }
        } catch (Exception exception) {
            // Each failure bumps the shared counter: the first StepRetry says true and later ones
            // say false, with the exception's message.
            viewModel.retryCount++;
            viewModel.retryEvents.setValue(new StepRetry(null, exception.getMessage(), ((1 < viewModel.retryCount) ? false : true)));

        }

        return Unit.INSTANCE;
    }



}
