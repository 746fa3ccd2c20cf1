package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.Step;

public final class StepImageNameParam extends wc.l_2 implements vc.l_2 {
    public final Step.StepType stepType;
    public final int index;

    public StepImageNameParam(Step.StepType stepType, int index) {
        super(1);
        this.stepType = stepType;
        this.index = index;
    }

    @Override
    public Object invoke(Object request) {
        wc.k_2.f((e6.v_2) request, "it");
        // Uses stepType's toString. A type printing as X with index 2 gives "X_2"; a null type
        // gives "null_2".
        return new e6.s_2(this.stepType + "_" + this.index, "imageName", null, null, null, 28, null);
    }
}
