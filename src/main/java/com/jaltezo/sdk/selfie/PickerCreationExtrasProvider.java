package com.jaltezo.sdk.selfie;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Takes creation extras from the owner when it has a default view-model factory and gives non-null extras; otherwise it
 * falls back to a fixed default.
 */
public final class PickerCreationExtrasProvider extends Lambda implements Function0 {
    public final kotlin.Lazy ownerDelegate;

    public PickerCreationExtrasProvider(Function0 extrasProducer, kotlin.Lazy ownerDelegate) {
        super(0);
        this.ownerDelegate = ownerDelegate;
    }

    @Override
    public Object invoke() {
        CreationExtras extras;
        ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.ownerDelegate.getValue());
        HasDefaultViewModelProviderFactory extrasOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
        if (extrasOwner != null) {
            extras = extrasOwner.getDefaultViewModelCreationExtras();
        } else {
            extras = null;
        }
        if (extras == null) {
            return CreationExtras.Empty.INSTANCE;
        }
        return extras;
    }
}
