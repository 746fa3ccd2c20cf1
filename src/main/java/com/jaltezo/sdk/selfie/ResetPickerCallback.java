/*
 * Wraps SelfieFilePickerFragment.resetPickerState as a no-argument callback. Code that takes a
 * Function0 can use it to clear the picker metadata, log the time spent and pop the screen.
 */
package com.jaltezo.sdk.selfie;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ResetPickerCallback extends Lambda<Unit> implements Function0<Unit> {
    public final SelfieFilePickerFragment fragment;

    public ResetPickerCallback(SelfieFilePickerFragment selfieFilePickerFragment) {
        super(0);
        this.fragment = selfieFilePickerFragment;
    }

    @Override
    public Unit invoke() {
        SelfieFilePickerFragment.resetPickerState(this.fragment);
        return Unit.INSTANCE;
    }
}
