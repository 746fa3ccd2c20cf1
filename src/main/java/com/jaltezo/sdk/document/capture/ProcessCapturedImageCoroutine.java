package com.jaltezo.sdk.document.capture;

import android.graphics.Bitmap;

import com.jaltezo.sdk.data.models.StepRetry;
import com.jaltezo.sdk.utils.bitmap.BitmapEncoder.BitmapTransform;

/**
 * ProcessCapturedImageCoroutine
 * This class is responsible for processing the captured image on a separate coroutine.
 */

@nc.f_2(c = "com.jaltezo.sdk.journey.steps.document.JalteZoSDKDocumentViewModel$processCapturedImage$1", f = "JalteZoSDKDocumentViewModel.kt", l = {}, m = "invokeSuspend")
public final class ProcessCapturedImageCoroutine extends nc.l_2 implements vc.p_2 {

    public final DocumentViewModel viewModel;

    public final Bitmap bitmap;

    public ProcessCapturedImageCoroutine(DocumentViewModel viewModel, Bitmap bitmap, lc.d_2 completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.bitmap = bitmap;
    }

    @Override
    public final lc.d_2 create(Object value, lc.d_2 completion) {
        return (lc.d_2) (new ProcessCapturedImageCoroutine(this.viewModel, this.bitmap, completion));
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((ProcessCapturedImageCoroutine) this.create(p1, (lc.d_2) p2)).invokeSuspend(hc.t.a);
    }

    /**
     * Runs the coroutine body.
     * @param obj The result passed back into the coroutine.
     */
    @Override
    public final Object invokeSuspend(Object obj) {

        mc.c_2.c();
        hc.k_2.b(obj);
        // The transformed copy becomes the view model's preview, which ClearBitmapsAction later
        // recycles.
        this.viewModel.previewBitmap = BitmapTransform.Companion.transform(bitmap, viewModel.jpegQuality);
        viewModel.texts.isBusy.setValue(nc.b_2.a(true));

        try {
            // A null transform result skips submission without any retry event, and isBusy stays
            // true.
            if (viewModel.previewBitmap != null) {
                viewModel.submitBitmap(viewModel.previewBitmap);
                // Published to the journey only after submitBitmap returns without throwing.
                viewModel.getJourney().previewBitmap.setValue(viewModel.previewBitmap);
            }
        } catch (Exception exception) {
            viewModel.retryCount++;
            // Retry is allowed on the first failure only. A retryCount of 1 gives true; 2 or more
            // gives false.
            viewModel.retryEvents.setValue(new StepRetry(null, exception.getMessage(), ((1 < viewModel.retryCount) ? false : true)));

        }

        return hc.t.a;
    }



}
