/*
 * Gives the ViewModelStore of the owner held in a shared lazy delegate, so the picker view model
 * lives in that owner's store. Reading the delegate here resolves the owner, and a null store
 * fails the check.
 */
package com.jaltezo.sdk.selfie;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.internal.Intrinsics;

public final class PickerStoreProvider extends Lambda implements Function0 {
    public final kotlin.Lazy ownerDelegate;

    public PickerStoreProvider(kotlin.Lazy ownerDelegate) {
        super(0);
        this.ownerDelegate = ownerDelegate;
    }

    @Override
    public Object invoke() {
        ViewModelStore viewModelStore = ((ViewModelStoreOwner) this.ownerDelegate.getValue()).getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "owner.viewModelStore");
        return viewModelStore;
    }
}
