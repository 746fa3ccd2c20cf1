/*
 * Shows the view only when the Boolean is exactly TRUE; false and null both set GONE, so the view
 * takes no layout space.
 */
package com.jaltezo.sdk.adapters;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class VisibilityBinder {

    public static final void setVisibleIf(View view, Boolean visible) {
        Intrinsics.checkNotNullParameter(view, "view");
        view.setVisibility(Intrinsics.areEqual(visible, Boolean.TRUE) ? View.VISIBLE : View.GONE);
    }

}
