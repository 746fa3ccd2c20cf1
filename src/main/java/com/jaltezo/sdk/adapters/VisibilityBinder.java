package com.jaltezo.sdk.adapters;

import android.view.View;

import wc.k_2;

public final class VisibilityBinder {

    public static final void setVisibleIf(View view, Boolean bool) {
        k_2.f(view, "view");
        // Only Boolean.TRUE shows the view; false and null both give GONE (8).
        view.setVisibility(k_2.b(bool, Boolean.TRUE) ? 0 : 8);
    }

}
