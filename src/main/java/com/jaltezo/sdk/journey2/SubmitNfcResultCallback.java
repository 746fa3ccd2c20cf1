/*
 * One-argument completion callback for an NFC step upload that acts only in dynamic journeys. It
 * reports the step as captured and builds a SUBMITTED StepResult holding an NFCResult with the
 * bitmap and the non-null field values. If step callbacks are registered it delivers that result,
 * and in either case it then finishes the journey. A journey that is not dynamic gets no calls at
 * all.
 */
package com.jaltezo.sdk.journey2;

import android.graphics.Bitmap;

import com.jaltezo.sdk.JalteZoInternal;
import com.jaltezo.sdk.JalteZoStepCallbacks;
import com.jaltezo.sdk.data.models.FieldValue;
import com.jaltezo.sdk.data.models.NFCResult;
import com.jaltezo.sdk.data.models.Step;
import com.jaltezo.sdk.data.models.StepResult;
import com.jaltezo.sdk.data.models.StepResultInfo;
import com.jaltezo.sdk.data.models.StepStatus;
import com.jaltezo.sdk.journey.events.FinishNavEvent;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class SubmitNfcResultCallback extends Lambda implements kotlin.jvm.functions.Function1 {
    /**
     * Maps field names to the read string values; entries whose value is null are dropped when
     * reported.
     */
    public final HashMap<String, String> fieldValues;
    
    public final Bitmap bitmap;
    
    public final Step.ProcessingStep processingStep;
    
    public final JourneyViewModel viewModel;
    
    public SubmitNfcResultCallback(JourneyViewModel viewModel, Step.ProcessingStep processingStep, Bitmap bitmap, HashMap<String, String> fieldValues) {
        super(1); // Function1 has 1 parameter
        this.viewModel = viewModel;
        
        this.processingStep = processingStep;
        
        this.bitmap = bitmap;
        
        this.fieldValues = fieldValues;
    }
    
    @Override
    public Object invoke(Object p1) {
        boolean uploaded = (Boolean) p1;
        if (viewModel.isDynamicJourney()) {
            viewModel.triggerOnStepCapturedCallback(processingStep);
            JalteZoStepCallbacks stepCallbacks = JalteZoInternal.stepCallbacks;
            if (stepCallbacks != null) {
                // The step id is sent as text, so an id of 12 becomes "12".
                String stepId = String.valueOf(processingStep.getStepId());
                StepStatus status = StepStatus.SUBMITTED;
                // Only non-null values are reported
                HashMap<String, FieldValue> fieldMap = new HashMap<>();
                for (String key : fieldValues.keySet()) {
                    if (fieldValues.get(key) != null) {
                        // String.valueOf returns a non-null String unchanged, so each FieldValue
                        // wraps the raw read value.
                        fieldMap.put(key, new FieldValue(String.valueOf(fieldValues.get(key))));
                    }
                }
                // Only the NFC result, the TRUE flag and the SUBMITTED status are set; every other
                // field is null.
                StepResult result = new StepResult(
                    new NFCResult(bitmap, fieldMap),
                    null, null, null, null, null, Boolean.TRUE, null, null, status, null, null
                );
                stepCallbacks.onStepResult(new StepResultInfo(stepId, result));
            }
            // The FinishNavEvent is posted even when no step callbacks are registered, so a
            // dynamic journey still ends.
            viewModel.navEvents.setValue(new FinishNavEvent());
        }
        return Unit.INSTANCE;
    }
}
