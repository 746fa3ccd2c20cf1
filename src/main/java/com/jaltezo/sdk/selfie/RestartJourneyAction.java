package com.jaltezo.sdk.selfie;

import com.jaltezo.sdk.journey2.JourneyViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RestartJourneyAction extends Lambda<Unit> implements Function0<Unit> {
    public RestartJourneyAction(SelfieConfirmFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    public Unit invoke() {
        JourneyViewModel it = this.fragment.getJourneyViewModel();
        // The default arguments for the first, second and fourth; only the third, true, is this call's.
        it.processNextStep(null, new java.util.HashMap<>(), true, null);
        return Unit.INSTANCE;
    }

    public final SelfieConfirmFragment fragment;
}
