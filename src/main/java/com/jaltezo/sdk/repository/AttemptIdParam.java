package com.jaltezo.sdk.repository;

public final class AttemptIdParam extends wc.l_2 implements vc.l_2 {
    public final long attemptId;

    public AttemptIdParam(long attemptId) {
        super(1);
        this.attemptId = attemptId;
    }

    @Override
    public Object invoke(Object request) {
        wc.k_2.f((e6.v_2) request, "it");
        // The full long is kept as decimal text, e.g. 12345678901 becomes "12345678901".
        return new e6.s_2(String.valueOf(this.attemptId), "attemptId", null, null, null, 28, null);
    }
}
