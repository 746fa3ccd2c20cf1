package com.jaltezo.sdk.document.capture;

import com.jaltezo.sdk.data.models.Step;
import com.jaltezo.sdk.data.models.StepDocument;

/**
 * ProcessUploadedImageCoroutine
 * This class handles processing an uploaded document.
 */

@nc.f_2(c = "com.jaltezo.sdk.journey.steps.document.JalteZoSDKDocumentViewModel$processUploadedImage$1", f = "JalteZoSDKDocumentViewModel.kt", l = {}, m = "invokeSuspend")
public final class ProcessUploadedImageCoroutine extends nc.l_2 implements vc.p_2 {

    public final DocumentViewModel viewModel;

    public final StepDocument document;

    public ProcessUploadedImageCoroutine(DocumentViewModel viewModel, StepDocument document, lc.d_2 completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.document = document;
    }

    @Override
    public final lc.d_2 create(Object value, lc.d_2 completion) {
        return (lc.d_2) (new ProcessUploadedImageCoroutine(this.viewModel, this.document, completion));
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((ProcessUploadedImageCoroutine) this.create(p1, (lc.d_2) p2)).invokeSuspend(hc.t.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {

        mc.c_2.c();
        hc.k_2.b(obj);
        // The document's MIME type becomes the step action. DocumentTexts has already chosen its
        // confirm text, so that text is not changed.
        viewModel.getJourney().journeyEvents.stepAction.setValue(this.document.getMimeType());
        viewModel.texts.isBusy.setValue(nc.b_2.a(true));
        // Gallery is set before submitting, so the submission sees the upload as its source.
        viewModel.getJourney().stepState.setValue(Step.StepState.Gallery);

        // Not guarded by try/catch, so an exception from submitDocument leaves this coroutine
        // without any retry event or retryCount change.
        viewModel.submitDocument(this.document);

        return hc.t.a;
    }



}
