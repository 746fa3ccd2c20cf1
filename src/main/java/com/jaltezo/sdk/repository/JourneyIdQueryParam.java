package com.jaltezo.sdk.repository;

public final class JourneyIdQueryParam extends wc.l_2 implements vc.l_2 {
    public final String journeyId;

    public JourneyIdQueryParam(String journeyId) {
        super(1);
        this.journeyId = journeyId;
    }

    @Override
    public Object invoke(Object request) {
        wc.k_2.f((e6.v_2) request, "it");
        // Same name "journeyId" as JourneyIdParam. The value set at construction passes through
        // unchanged.
        return new e6.s_2(this.journeyId, "journeyId", null, null, null, 28, null);
    }
}
