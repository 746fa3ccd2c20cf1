package com.jaltezo.sdk.selfie;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.m0_2;

import wc.k_2;

/**
 * Supplies the host activity's ViewModelStore, so view models are shared with the activity and its
 * other fragments. requireActivity throws if the fragment is not attached.
 */
public final class ViewModelStoreProvider extends wc.l_2 implements vc.a_2 {
    public final Fragment fragment;

    public ViewModelStoreProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        m0_2 viewModelStore = this.fragment.requireActivity().getViewModelStore();
        k_2.e(viewModelStore, "requireActivity().viewModelStore");
        return viewModelStore;
    }
}
