package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.Step;

/**
 * Adds stepType as its enum constant name. A null stepType throws when invoked.
 */
public final class StepTypeQuery extends wc.l_2 implements vc.l_2 {
    public final Step.StepType stepType;

    public StepTypeQuery(Step.StepType stepType) {
        super(1);
        this.stepType = stepType;
    }

    @Override
    public Object invoke(Object request) {
        return new e6.s_2(stepType.name(), "stepType", null, null, null, 28, null);
    }
}
