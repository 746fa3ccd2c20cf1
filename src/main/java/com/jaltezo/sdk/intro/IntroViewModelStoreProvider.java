package com.jaltezo.sdk.intro;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.m0_2;

import vc.a_2;

import wc.k_2;
import wc.l_2;

/**
 * Supplies the activity's own ViewModelStore, so view models live as long as this activity.
 */
public final class IntroViewModelStoreProvider extends l_2 implements a_2 {
    public final ComponentActivity $this_viewModels;

    public IntroViewModelStoreProvider(ComponentActivity componentActivity) {
        super(0);
        this.$this_viewModels = componentActivity;
    }

    @Override
    public Object invoke() {
        m0_2 viewModelStore = this.$this_viewModels.getViewModelStore();
        k_2.e(viewModelStore, "viewModelStore");
        return viewModelStore;
    }
}
