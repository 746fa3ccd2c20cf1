/*
 * Supplies the vendor text part of a multipart form from the getVendor value of a
 * BillingTransactionRequest captured at construction.
 */
package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.BillingTransactionRequest;
import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class VendorParam extends Lambda implements Function1 {
    public final BillingTransactionRequest request;

    public VendorParam(BillingTransactionRequest billingTransactionRequest) {
        super(1);
        this.request = billingTransactionRequest;
    }

    @Override
    public Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((Request) it, "it");
        // getVendor is called in invoke, not in the constructor, so the value is taken when the
        // form is built.
        return new InlineDataPart(this.request.getVendor(), "vendor", null, "text/plain; charset=utf-8", "form-data; name=\"vendor\"");
    }
}
