/*
 * Takes a journey summary and pushes its step counts, along with the view model's current colors,
 * onto the progress bar in the step fragment's binding. A null summary is ignored and leaves the
 * bar untouched. Each missing piece falls back to zero: no definition or total gives a max of 0,
 * no result gives a progress of 0, and an unset color value gives color 0.
 */
package com.jaltezo.sdk.documentcategory;

import com.jaltezo.sdk.data.models.JourneyDefinition;
import com.jaltezo.sdk.data.models.JourneyResult;
import com.jaltezo.sdk.data.models.JourneySummaryInternal;
import com.jaltezo.sdk.databinding.FragmentHomeJaltezoSdkBinding;
import com.jaltezo.sdk.databinding.StepProgressBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Updates the step progress bar from the journey summary.
 */
public final class ProgressBarUpdater extends Lambda implements Function1 {
    public final StepFragment fragment;

    public ProgressBarUpdater(StepFragment stepFragment) {
        super(1);
        this.fragment = stepFragment;
    }

    @Override
    public Object invoke(Object summary) {
        // The Kotlin function interface passes an Object, so any argument that is neither a
        // JourneySummaryInternal nor null throws ClassCastException here.
        JourneySummaryInternal journeySummaryInternal = (JourneySummaryInternal) summary;
        if (journeySummaryInternal != null) {
            StepFragment stepFragment = this.fragment;
            StepProgressBinding stepProgressBinding = ((FragmentHomeJaltezoSdkBinding) stepFragment.getBinding()).progressView;
            JourneyDefinition journeyDefinition = journeySummaryInternal.getJourneyDefinition$sdk_release();
            Integer totalSteps = journeyDefinition != null ? journeyDefinition.getTotalSteps() : null;
            int maxSteps = totalSteps != null ? totalSteps.intValue() : 0;
            Number fillColorValue = (Number) stepFragment.getViewModel().getProgressBarFillColor().getValue();
            if (fillColorValue == null) {
                fillColorValue = 0;
            }
            int fillColor = fillColorValue.intValue();
            Number trackColorValue = (Number) stepFragment.getViewModel().getProgressBarTrackColor().getValue();
            if (trackColorValue == null) {
                trackColorValue = 0;
            }
            int trackColor = trackColorValue.intValue();
            JourneyResult journeyResult = journeySummaryInternal.getJourneyResult();
            int completedSteps = journeyResult != null ? journeyResult.getCompletedSteps() : 0;
            // Max is set before progress, so the progress is measured against the new range; for
            // example, with 5 total steps and 3 completed, the bar shows 3 of 5.
            stepProgressBinding.stepProgressBar.setMax(maxSteps);
            stepProgressBinding.stepProgressBar.setIndicatorColor(fillColor);
            stepProgressBinding.stepProgressBar.setTrackColor(trackColor);
            stepProgressBinding.stepProgressBar.setProgress(completedSteps);
        }
        // Returns Unit because Kotlin callers of a Function1 expect a value.
        return Unit.INSTANCE;
    }
}
