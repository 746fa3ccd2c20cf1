package com.jaltezo.sdk.selfie;

import com.jaltezo.sdk.journey2.JourneyViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RestartJourneyAction extends Lambda implements Function0 {
    public RestartJourneyAction(SelfieConfirmFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    public Object invoke() {
        JourneyViewModel it = this.fragment.getSelfieViewModel();
        // Default mask 11 (binary 1011) uses defaults for the first, second and fourth arguments.
        // Only the third, true, is taken from this call.
        JourneyViewModel.processUploadAsync$default(it, null, null, true, null, 11, null);
        return Unit.INSTANCE;
    }

    public final SelfieConfirmFragment fragment;
}
