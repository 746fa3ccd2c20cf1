package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.BillingTransactionRequest;

/**
 * Adds step_id from the billing request. The value is read when invoked, not at construction.
 */
public final class BillingStepIdQuery extends wc.l_2 implements vc.l_2 {
    public final BillingTransactionRequest request;

    public BillingStepIdQuery(BillingTransactionRequest request) {
        super(1);
        this.request = request;
    }

    @Override
    public Object invoke(Object it) {
        return new e6.s_2(request.getStepId(), "step_id", null, null, null, 28, null);
    }
}
