/*
 * Runs on viewModelScope for a frame the processor returned. It records the step action as an
 * image, then transforms and submits the frame's bitmap with the same retry handling as a camera
 * capture. The body has no suspension points. Unlike the camera path, it does not publish the
 * bitmap to the journey's previewBitmap.
 */
package com.jaltezo.sdk.document.capture;

import com.jaltezo.sdk.data.models.CameraFrame;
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
 * ProcessReturnedImageCoroutine
 * This class handles processing an image returned as a camera frame.
 */

@DebugMetadata(c = "com.jaltezo.sdk.journey.steps.document.JalteZoSDKDocumentViewModel$processReturnedImage$1", f = "JalteZoSDKDocumentViewModel.kt", l = {}, m = "invokeSuspend")
public final class ProcessReturnedImageCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {


    public final DocumentViewModel viewModel;

    public final CameraFrame frame;

    public ProcessReturnedImageCoroutine(DocumentViewModel viewModel, CameraFrame frame, Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.frame = frame;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return (Continuation) (new ProcessReturnedImageCoroutine(this.viewModel, this.frame , completion));
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((ProcessReturnedImageCoroutine) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);

        viewModel.getJourney().journeyEvents.stepAction.setValue("image/*");

        // A frame without a bitmap ends the coroutine here: no busy flag, no submit and no retry
        // event.
        if (this.frame.getBitmap() != null) {
            viewModel.previewBitmap = BitmapTransform.Companion.transform(this.frame.getBitmap(), viewModel.jpegQuality);
            viewModel.texts.isBusy.setValue(Boxing.boxBoolean(true));
            try {
                if (viewModel.previewBitmap != null) {
                    viewModel.submitBitmap(viewModel.previewBitmap);
                }

            } catch (Exception exception) {
                // Shares retryCount with the camera path, so failures in either path count toward
                // the same limit of one retry that says true.
                viewModel.retryCount++;
                viewModel.retryEvents.setValue(new StepRetry(null, exception.getMessage(), ((1 < viewModel.retryCount) ? false : true)));

            }

        }
        return Unit.INSTANCE;
    }
}
