/*
 * Runs on viewModelScope for a file the user picked. It records the file's mime type as the step
 * action, marks the screen busy, sets the step state to Gallery and submits the document
 * unchanged, with no transform and no JPEG compression.
 */
package com.jaltezo.sdk.document.capture;

import com.jaltezo.sdk.data.models.Step;
import com.jaltezo.sdk.data.models.StepDocument;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * ProcessUploadedImageCoroutine
 * This class handles processing an uploaded document.
 */

@DebugMetadata(c = "com.jaltezo.sdk.journey.steps.document.JalteZoSDKDocumentViewModel$processUploadedImage$1", f = "JalteZoSDKDocumentViewModel.kt", l = {}, m = "invokeSuspend")
public final class ProcessUploadedImageCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final DocumentViewModel viewModel;

    public final StepDocument document;

    public ProcessUploadedImageCoroutine(DocumentViewModel viewModel, StepDocument document, Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.document = document;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return (Continuation) (new ProcessUploadedImageCoroutine(this.viewModel, this.document, completion));
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((ProcessUploadedImageCoroutine) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        // The document's own mime type becomes the step action, for example "application/pdf" for
        // a PDF.
        viewModel.getJourney().journeyEvents.stepAction.setValue(this.document.getMimeType());
        viewModel.texts.isBusy.setValue(Boxing.boxBoolean(true));
        viewModel.getJourney().stepState.setValue(Step.StepState.Gallery);

        // Not wrapped in a try, so an exception from submitDocument fails the coroutine and emits
        // no StepRetry.
        viewModel.submitDocument(this.document);

        return Unit.INSTANCE;
    }



}
