package com.jaltezo.sdk.document.capture;

import com.jaltezo.sdk.data.models.CameraFrame;
import com.jaltezo.sdk.data.models.StepRetry;
import com.jaltezo.sdk.utils.bitmap.BitmapEncoder.BitmapTransform;

/**
 * ProcessReturnedImageCoroutine
 * This class handles processing an image returned as a camera frame.
 */

@nc.f_2(c = "com.jaltezo.sdk.journey.steps.document.JalteZoSDKDocumentViewModel$processReturnedImage$1", f = "JalteZoSDKDocumentViewModel.kt", l = {}, m = "invokeSuspend")
public final class ProcessReturnedImageCoroutine extends nc.l_2 implements vc.p_2 {


    public final DocumentViewModel viewModel;

    public final CameraFrame frame;

    public ProcessReturnedImageCoroutine(DocumentViewModel viewModel, CameraFrame frame, lc.d_2 completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.frame = frame;
    }

    @Override
    public final lc.d_2 create(Object value, lc.d_2 completion) {
        return (lc.d_2) (new ProcessReturnedImageCoroutine(this.viewModel, this.frame , completion));
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((ProcessReturnedImageCoroutine) this.create(p1, (lc.d_2) p2)).invokeSuspend(hc.t.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        mc.c_2.c();
        hc.k_2.b(obj);

        viewModel.getJourney().journeyEvents.stepAction.setValue("image/*");

        // A frame without a bitmap ends here, with no busy state, no submission and no retry
        // event.
        if (this.frame.getBitmap() != null) {
            viewModel.previewBitmap = BitmapTransform.Companion.transform(this.frame.getBitmap(), viewModel.jpegQuality);
            viewModel.texts.isBusy.setValue(nc.b_2.a(true));
            try {
                if (viewModel.previewBitmap != null) {
                    // Unlike the captured-image path, the journey's previewBitmap LiveData is not
                    // updated here.
                    viewModel.submitBitmap(viewModel.previewBitmap);
                }

            } catch (Exception exception) {
                viewModel.retryCount++;
                // Same rule as captured images: a retryCount of 1 allows a retry; 2 or more does
                // not.
                viewModel.retryEvents.setValue(new StepRetry(null, exception.getMessage(), ((1 < viewModel.retryCount) ? false : true)));

            }

        }
        return hc.t.a;
    }
}
