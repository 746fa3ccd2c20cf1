/*
 * One-argument completion callback for an upload. In a dynamic journey it reports the processing
 * step as captured. In every journey it then recycles the captured bitmap and, when one is set,
 * the view model's current preview bitmap.
 */
package com.jaltezo.sdk.journey2;

import android.graphics.Bitmap;

import com.jaltezo.sdk.data.models.Step;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class RecycleBitmapCallback extends Lambda implements kotlin.jvm.functions.Function1 {
            
            public final Bitmap bitmap;
            
            public final Step.ProcessingStep processingStep;
            
            public final JourneyViewModel viewModel;
            
            public RecycleBitmapCallback(JourneyViewModel viewModel, Step.ProcessingStep processingStep, Bitmap bitmap) {
                super(1); // Function1 has 1 parameter
                this.viewModel = viewModel;
                
                this.processingStep = processingStep;
                
                this.bitmap = bitmap;
            }
            
            @Override
            public Object invoke(Object p1) {
                // The argument must be a Boolean: another type fails the cast, and null fails on
                // unboxing.
                boolean uploaded = (Boolean) p1;
                if (viewModel.isDynamicJourney()) {
                    viewModel.triggerOnStepCapturedCallback(processingStep);
                }
                // Once recycled, neither bitmap may be drawn or read again by anything still
                // holding it, including observers of previewBitmap.
                bitmap.recycle();
                Bitmap previewBitmap = viewModel.previewBitmap.getValue();
                if (previewBitmap != null) {
                    previewBitmap.recycle();
                }
                return Unit.INSTANCE;
            }
        }
