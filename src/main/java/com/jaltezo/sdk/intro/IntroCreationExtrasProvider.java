/*
 * Supplies the activity's default view-model creation extras each time it is invoked, acting as
 * the extras producer of a ViewModelLazy. The Intrinsics check throws if the activity returns
 * null, so the view-model provider only ever receives a non-null CreationExtras.
 */
package com.jaltezo.sdk.intro;

import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class IntroCreationExtrasProvider extends Lambda implements Function0 {
    public final ComponentActivity activity;

    public IntroCreationExtrasProvider(Function0 extrasProducer, ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public Object invoke() {
        CreationExtras defaultViewModelCreationExtras = this.activity.getDefaultViewModelCreationExtras();
        Intrinsics.checkNotNullExpressionValue(defaultViewModelCreationExtras, "this.defaultViewModelCreationExtras");
        return defaultViewModelCreationExtras;
    }
}
