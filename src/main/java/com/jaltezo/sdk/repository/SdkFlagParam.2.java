package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Holds no state, so the one shared INSTANCE serves every request.
 */
public final class SdkFlagParam extends Lambda implements Function1 {
    public static final SdkFlagParam INSTANCE = new SdkFlagParam();
    public SdkFlagParam() {super(1);}
    @Override
    public Object invoke(Object obj) {
        Request it = (Request)obj;
        Intrinsics.checkNotNullParameter(it, "it");
        // Always adds the form field isJaltezoSdk with the text "true"; the request itself is only
        // null-checked.
        return new InlineDataPart("true","isJaltezoSdk",null,null,null,28,null);
    }
}
