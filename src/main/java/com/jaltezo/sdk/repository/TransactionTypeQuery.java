package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.BillingTransactionRequest;

/**
 * Adds transaction_type. It is read from the request when invoked, not at construction, so later
 * changes to the request still show.
 */
public final class TransactionTypeQuery extends wc.l_2 implements vc.l_2 {
    public final BillingTransactionRequest request;

    public TransactionTypeQuery(BillingTransactionRequest request) {
        super(1);
        this.request = request;
    }

    @Override
    public Object invoke(Object it) {
        return new e6.s_2(request.getTransactionType(), "transaction_type", null, null, null, 28, null);
    }
}
