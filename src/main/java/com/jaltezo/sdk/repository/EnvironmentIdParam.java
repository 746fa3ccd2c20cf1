/*
 * Supplies the environment_id text part of a multipart form, taking its value from a billing
 * transaction request when the lambda is invoked.
 */
package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.BillingTransactionRequest;
import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EnvironmentIdParam extends Lambda implements Function1 {
    public final BillingTransactionRequest request;

    public EnvironmentIdParam(BillingTransactionRequest billingTransactionRequest) {
        super(1);
        this.request = billingTransactionRequest;
    }

    @Override
    public Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((Request) it, "it");
        // The field name environment_id is snake case, while the other parts in this package use
        // camelCase or single words.
        return new InlineDataPart(this.request.getEnvironmentId(), "environment_id", null, "text/plain; charset=utf-8", "form-data; name=\"environment_id\"");
    }
}
