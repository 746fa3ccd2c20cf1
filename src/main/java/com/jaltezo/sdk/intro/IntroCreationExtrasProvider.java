package com.jaltezo.sdk.intro;

import androidx.activity.ComponentActivity;

import vc.a_2;

import wc.k_2;
import wc.l_2;

/**
 * Supplies the activity's own default creation extras. The extras producer passed to the
 * constructor is not stored.
 */
public final class IntroCreationExtrasProvider extends l_2 implements a_2 {
    public final ComponentActivity $this_viewModels;

    public IntroCreationExtrasProvider(a_2 extrasProducer, ComponentActivity componentActivity) {
        super(0);
        this.$this_viewModels = componentActivity;
    }

    @Override
    public Object invoke() {
        i3.a_2 defaultViewModelCreationExtras = this.$this_viewModels.getDefaultViewModelCreationExtras();
        k_2.e(defaultViewModelCreationExtras, "this.defaultViewModelCreationExtras");
        return defaultViewModelCreationExtras;
    }
}
