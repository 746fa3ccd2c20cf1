/*
 * Runs when invoked: deletes the confirm fragment's recording first, then posts a StepNavEvent for
 * the Finish step type, with no step states and false, to the journey view model's navEvents.
 */
package com.jaltezo.sdk.selfie;

import com.jaltezo.sdk.data.models.Step;
import com.jaltezo.sdk.journey.events.StepNavEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FinishStepAction extends Lambda<Unit> implements Function0<Unit> {
    public FinishStepAction(SelfieConfirmFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    public Unit invoke() {
        this.fragment.deleteRecording();
        StepNavEvent checkProgress = new StepNavEvent(Step.StepType.Finish, null, false, 6);
        this.fragment.getJourneyViewModel().navEvents.setValue(checkProgress);
        return Unit.INSTANCE;
    }

    public final SelfieConfirmFragment fragment;
}
