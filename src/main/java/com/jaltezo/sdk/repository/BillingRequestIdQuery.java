/*
 * Sends the billing request's request id as the multipart text field request_id in
 * postBillingTransaction.
 */
package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.BillingTransactionRequest;
import com.github.kittinunf.fuel.core.InlineDataPart;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BillingRequestIdQuery extends Lambda implements Function1 {
    public final BillingTransactionRequest request;

    public BillingRequestIdQuery(BillingTransactionRequest request) {
        super(1);
        this.request = request;
    }

    @Override
    public Object invoke(Object it) {
        // getRequestId is read when the part is built, not when this object is created.
        return new InlineDataPart(request.getRequestId(), "request_id", null, "text/plain; charset=utf-8", "form-data; name=\"request_id\"");
    }
}
