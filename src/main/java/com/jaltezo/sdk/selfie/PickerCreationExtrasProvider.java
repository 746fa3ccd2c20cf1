package com.jaltezo.sdk.selfie;

import androidx.fragment.app.u0_2;
import androidx.lifecycle.g_2;
import androidx.lifecycle.n0_2;

/**
 * Takes creation extras from the owner when it is a g_2 and gives non-null extras; otherwise it
 * falls back to a fixed default.
 */
public final class PickerCreationExtrasProvider extends wc.l_2 implements vc.a_2 {
    public final hc.d_2 $owner$delegate;

    public PickerCreationExtrasProvider(vc.a_2 extrasProducer, hc.d_2 ownerDelegate) {
        super(0);
        this.$owner$delegate = ownerDelegate;
    }

    @Override
    public Object invoke() {
        i3.a_2 extras;
        n0_2 owner = u0_2.a(this.$owner$delegate);
        g_2 extrasOwner = owner instanceof g_2 ? (g_2) owner : null;
        if (extrasOwner != null) {
            extras = extrasOwner.getDefaultViewModelCreationExtras();
        } else {
            extras = null;
        }
        if (extras == null) {
            return i3.a_2.a_3.b;
        }
        return extras;
    }
}
