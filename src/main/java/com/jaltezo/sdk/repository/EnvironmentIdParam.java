package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.BillingTransactionRequest;

public final class EnvironmentIdParam extends wc.l_2 implements vc.l_2 {
    public final BillingTransactionRequest request;

    public EnvironmentIdParam(BillingTransactionRequest billingTransactionRequest) {
        super(1);
        this.request = billingTransactionRequest;
    }

    @Override
    public Object invoke(Object it) {
        wc.k_2.f((e6.v_2) it, "it");
        // Sent under "environment_id" with an underscore, unlike camelCase names such as
        // "journeyId". The value is read on each invoke.
        return new e6.s_2(this.request.getEnvironmentId(), "environment_id", null, null, null, 28, null);
    }
}
