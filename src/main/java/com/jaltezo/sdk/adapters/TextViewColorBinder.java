package com.jaltezo.sdk.adapters;

import android.content.Context;

import com.jaltezo.common.extensions.ContextExtensionsKt;
import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.sdk.JalteZoInternal;

import wc.k_2;

public final class TextViewColorBinder {

    public static final TextViewColorBinder instance = new TextViewColorBinder();

    public static final void setDetailTextColor(JalteZoTextView view, boolean useDetailColor, Integer lightColor, Integer darkColor) {
        k_2.f(view, "view");
        Context context = view.getContext();
        k_2.e(context, "getContext(...)");
        // The detail color wins when requested or when either theme color is null; both light and
        // dark must be set to choose by theme.
        view.setTextColor(useDetailColor || lightColor == null || darkColor == null ? ContextExtensionsKt.getDetailColor(context, JalteZoInternal.theme) : ContextExtensionsKt.getColor(context, lightColor.intValue(), darkColor.intValue(), JalteZoInternal.theme));
    }

}
