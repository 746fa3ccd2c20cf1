package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.BillingTransactionRequest;

/**
 * Adds request_id from the billing request. The value is read when invoked, not when constructed.
 */
public final class BillingRequestIdQuery extends wc.l_2 implements vc.l_2 {
    public final BillingTransactionRequest request;

    public BillingRequestIdQuery(BillingTransactionRequest request) {
        super(1);
        this.request = request;
    }

    @Override
    public Object invoke(Object it) {
        return new e6.s_2(request.getRequestId(), "request_id", null, null, null, 28, null);
    }
}
