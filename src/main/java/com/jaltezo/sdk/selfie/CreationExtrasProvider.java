package com.jaltezo.sdk.selfie;

import androidx.fragment.app.Fragment;

import wc.k_2;

/**
 * Supplies the host activity's default creation extras. The extras producer passed to the
 * constructor is not stored.
 */
public final class CreationExtrasProvider extends wc.l_2 implements vc.a_2 {
    public final Fragment fragment;

    public CreationExtrasProvider(vc.a_2 extrasProducer, Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        i3.a_2 defaultViewModelCreationExtras = this.fragment.requireActivity().getDefaultViewModelCreationExtras();
        k_2.e(defaultViewModelCreationExtras, "requireActivity().defaultViewModelCreationExtras");
        return defaultViewModelCreationExtras;
    }
}
