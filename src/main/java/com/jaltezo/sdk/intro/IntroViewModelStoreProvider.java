/*
 * Returns the activity's ViewModelStore on each invoke, acting as the store producer for a
 * ViewModelLazy. View models built through it therefore live as long as the activity's store, and
 * a null store fails the Intrinsics check.
 */
package com.jaltezo.sdk.intro;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class IntroViewModelStoreProvider extends Lambda implements Function0 {
    public final ComponentActivity activity;

    public IntroViewModelStoreProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public Object invoke() {
        ViewModelStore viewModelStore = this.activity.getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "viewModelStore");
        return viewModelStore;
    }
}
