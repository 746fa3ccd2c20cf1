package com.jaltezo.sdk.selfie;

import androidx.fragment.app.u0_2;
import androidx.lifecycle.m0_2;

import wc.k_2;

/**
 * Returns the store of the owner held by the lazy delegate, which resolves that owner on first
 * use.
 */
public final class PickerStoreProvider extends wc.l_2 implements vc.a_2 {
    public final hc.d_2 $owner$delegate;

    public PickerStoreProvider(hc.d_2 ownerDelegate) {
        super(0);
        this.$owner$delegate = ownerDelegate;
    }

    @Override
    public Object invoke() {
        m0_2 viewModelStore = u0_2.a(this.$owner$delegate).getViewModelStore();
        k_2.e(viewModelStore, "owner.viewModelStore");
        return viewModelStore;
    }
}
