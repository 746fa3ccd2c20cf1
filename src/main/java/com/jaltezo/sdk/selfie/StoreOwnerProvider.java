package com.jaltezo.sdk.selfie;

import androidx.lifecycle.n0_2;

/**
 * Calls the owner producer on every invoke and casts the result to n0_2.
 */
public final class StoreOwnerProvider extends wc.l_2 implements vc.a_2 {
    public final vc.a_2 $ownerProducer;

    public StoreOwnerProvider(vc.a_2 ownerProducer) {
        super(0);
        this.$ownerProducer = ownerProducer;
    }

    @Override
    public Object invoke() {
        return (n0_2) this.$ownerProducer.invoke();
    }
}
