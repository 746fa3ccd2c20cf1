/*
 * Supplies the isJaltezoSdk text part of a multipart form from a stateless singleton lambda. It
 * produces the same part as SdkFlagParam and the other flag classes.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class JaltezoSdkFlagParam extends Lambda implements Function1 {
    /**
     * Reused for every request. invoke allocates a new InlineDataPart each time, so parts are
     * never shared between forms.
     */
    public static final JaltezoSdkFlagParam INSTANCE = new JaltezoSdkFlagParam();

    public JaltezoSdkFlagParam() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        Intrinsics.checkNotNullParameter((Request) request, "it");
        // The flag is the literal string "true", paired with "isJaltezoSdk" unchanged on every
        // call.
        return new InlineDataPart("true", "isJaltezoSdk", null, "text/plain; charset=utf-8", "form-data; name=\"isJaltezoSdk\"");
    }
}
