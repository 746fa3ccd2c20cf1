package com.jaltezo.sdk.repository;

public final class StepIdParam extends wc.l_2 implements vc.l_2 {
    public final int stepId;

    public StepIdParam(int stepId) {
        super(1);
        this.stepId = stepId;
    }

    @Override
    public Object invoke(Object request) {
        wc.k_2.f((e6.v_2) request, "it");
        // String.valueOf renders the int in decimal, e.g. 7 becomes "7" and -7 becomes "-7".
        return new e6.s_2(String.valueOf(this.stepId), "stepId", null, null, null, 28, null);
    }
}
