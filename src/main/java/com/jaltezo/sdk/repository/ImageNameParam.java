package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.Step;

public final class ImageNameParam extends wc.l_2 implements vc.l_2 {
    public final Step.StepType stepType;
    public final int index;

    public ImageNameParam(Step.StepType stepType, int index) {
        super(1);
        this.stepType = stepType;
        this.index = index;
    }

    @Override
    public Object invoke(Object request) {
        wc.k_2.f((e6.v_2) request, "it");
        // Concatenation calls toString on stepType. Index 0 with a type printing as X yields
        // "X_0", and a null type yields "null_0".
        return new e6.s_2(this.stepType + "_" + this.index, "imageName", null, null, null, 28, null);
    }
}
