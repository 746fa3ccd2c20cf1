/*
 * Sends the billing request's transaction type as the multipart text field transaction_type, the
 * first part postBillingTransaction adds.
 */
package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.BillingTransactionRequest;
import com.github.kittinunf.fuel.core.InlineDataPart;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TransactionTypeQuery extends Lambda implements Function1 {
    public final BillingTransactionRequest request;

    public TransactionTypeQuery(BillingTransactionRequest request) {
        super(1);
        this.request = request;
    }

    @Override
    public Object invoke(Object it) {
        // getTransactionType is read when the part is built, from the request object held here.
        return new InlineDataPart(request.getTransactionType(), "transaction_type", null, "text/plain; charset=utf-8", "form-data; name=\"transaction_type\"");
    }
}
