package com.jaltezo.sdk.selfie;

import hc.t;

/**
 * No-argument callback that resets the picker state of the fragment it was built with.
 */
public final class ResetPickerCallback extends wc.l_2 implements vc.a_2 {
    public final SelfieFilePickerFragment fragment;

    public ResetPickerCallback(SelfieFilePickerFragment selfieFilePickerFragment) {
        super(0);
        this.fragment = selfieFilePickerFragment;
    }

    @Override
    public Object invoke() {
        SelfieFilePickerFragment.resetPickerState(this.fragment);
        return t.a;
    }
}
