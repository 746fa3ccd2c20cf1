/*
 * Sets a JalteZoTextView's text color using the SDK's current theme. It uses either the single
 * detail color or a light and dark pair resolved for that theme.
 */
package com.jaltezo.sdk.adapters;

import android.content.Context;

import com.jaltezo.common.extensions.ContextExtensionsKt;
import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.sdk.JalteZoInternal;

import kotlin.jvm.internal.Intrinsics;

public final class TextViewColorBinder {

    public static final TextViewColorBinder instance = new TextViewColorBinder();

    public static final void setDetailTextColor(JalteZoTextView view, boolean useDetailColor, Integer lightColor, Integer darkColor) {
        Intrinsics.checkNotNullParameter(view, "view");
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        // The detail color is used whenever useDetailColor is true or either half of the pair is
        // null. For example, a light color with a null dark color still gives the detail color.
        view.setTextColor(useDetailColor || lightColor == null || darkColor == null ? ContextExtensionsKt.getDetailColor(context, JalteZoInternal.theme) : ContextExtensionsKt.getColor(context, lightColor.intValue(), darkColor.intValue(), JalteZoInternal.theme));
    }

}
