package com.jaltezo.sdk.document.capture;

import android.graphics.Bitmap;

import com.jaltezo.sdk.data.models.Step;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Triggers the step-captured callback for dynamic journeys and releases the preview bitmaps.
 */
public final class ClearBitmapsAction extends Lambda implements Function1 {

    public final DocumentViewModel viewModel;
    public final Step.ProcessingStep processingStep;

    /**
     * Constructor to initialize the ViewModel and processing step.
     *
     * @param viewModel      The DocumentViewModel instance.
     * @param processingStep The current ProcessingStep.
     */
    public ClearBitmapsAction(DocumentViewModel viewModel, Step.ProcessingStep processingStep) {
        super(1);
        this.viewModel = viewModel;
        this.processingStep = processingStep;
    }

    @Override
    public Object invoke(Object o) {
        boolean success = (boolean) o;

        // The step-captured callback fires only for dynamic journeys, and only when a processing
        // step was supplied.
        if (viewModel.getJourney().isDynamicJourney()) {
            if (processingStep != null) {
                viewModel.getJourney().triggerOnStepCapturedCallback(processingStep);
            }
        }

        // Recycle before clearing the field, because once it is null this bitmap can no longer be
        // reached and freed here.
        if (viewModel.previewBitmap != null) {
            viewModel.previewBitmap.recycle();
        }
        viewModel.previewBitmap = null;

        // This is often the same object as the view model's preview, since both are set together
        // after capture. Recycling an already recycled Bitmap does nothing. The LiveData value
        // itself is left in place.
        Bitmap bitmap = viewModel.getJourney().previewBitmap.getValue();
        if (bitmap != null) {
            bitmap.recycle();
        }
        return Unit.INSTANCE;


    }


}
