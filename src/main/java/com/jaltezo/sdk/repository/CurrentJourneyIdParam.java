package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.JalteZoInternal;

public final class CurrentJourneyIdParam extends wc.l_2 implements vc.l_2 {
    public static final CurrentJourneyIdParam INSTANCE = new CurrentJourneyIdParam();

    public CurrentJourneyIdParam() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        wc.k_2.f((e6.v_2) request, "it");
        // Read when invoke runs, not when INSTANCE is built, so it follows whatever id
        // JalteZoInternal.journeyInfo holds at that moment.
        String journeyId = JalteZoInternal.journeyInfo.getJourneyId();
        wc.k_2.c(journeyId);
        return new e6.s_2(journeyId, "journeyId", null, null, null, 28, null);
    }
}
