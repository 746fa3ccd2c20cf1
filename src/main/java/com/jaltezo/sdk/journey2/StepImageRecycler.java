/*
 * One-argument completion callback for an upload. In a dynamic journey it reports the processing
 * step as captured. It then recycles the document's image and the view model's preview bitmap,
 * each only when present.
 */
package com.jaltezo.sdk.journey2;

import android.graphics.Bitmap;

import com.jaltezo.sdk.data.models.Step;
import com.jaltezo.sdk.data.models.StepDocument;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class StepImageRecycler extends Lambda implements kotlin.jvm.functions.Function1 {
    
    public final StepDocument document;
    
    public final Step.ProcessingStep processingStep;
    
    public final JourneyViewModel viewModel;
    
    public StepImageRecycler(JourneyViewModel viewModel, Step.ProcessingStep processingStep, StepDocument document) {
        super(1); // Function1 has 1 parameter
        this.viewModel = viewModel;
        
        this.processingStep = processingStep;
        
        this.document = document;
    }
    
    @Override
    public Object invoke(Object p1) {
        // The argument must be a Boolean: another type fails the cast, and null fails on unboxing.
        boolean uploaded = (Boolean) p1;
        if (viewModel.isDynamicJourney()) {
            viewModel.triggerOnStepCapturedCallback(processingStep);
        }
        // The document may hold no image, so null is checked before recycling.
        Bitmap imageBitmap = document.getImage();
        if (imageBitmap != null) {
            imageBitmap.recycle();
        }
        Bitmap previewBitmap = viewModel.previewBitmap.getValue();
        if (previewBitmap != null) {
            previewBitmap.recycle();
        }
        return Unit.INSTANCE;
    }
}
