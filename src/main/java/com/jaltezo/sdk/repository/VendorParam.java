package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.BillingTransactionRequest;

public final class VendorParam extends wc.l_2 implements vc.l_2 {
    public final BillingTransactionRequest request;

    public VendorParam(BillingTransactionRequest billingTransactionRequest) {
        super(1);
        this.request = billingTransactionRequest;
    }

    @Override
    public Object invoke(Object it) {
        wc.k_2.f((e6.v_2) it, "it");
        // getVendor() runs on each invoke, not in the constructor, so a null request fails here
        // rather than at construction.
        return new e6.s_2(this.request.getVendor(), "vendor", null, null, null, 28, null);
    }
}
