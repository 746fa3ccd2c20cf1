package com.jaltezo.sdk.selfie;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.j0_2;

import wc.k_2;

/**
 * Supplies the host activity's default ViewModel factory, so the fragment builds view models the
 * same way the activity does.
 */
public final class ViewModelFactoryProvider extends wc.l_2 implements vc.a_2 {
    public final Fragment fragment;

    public ViewModelFactoryProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        j0_2.b_2 defaultViewModelProviderFactory = this.fragment.requireActivity().getDefaultViewModelProviderFactory();
        k_2.e(defaultViewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");
        return defaultViewModelProviderFactory;
    }
}
