/*
 * Supplies a constant isJaltezoSdk text part for a multipart form through a shared, stateless
 * Kotlin lambda.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Produces the same "true"/"isJaltezoSdk" pair as SdkFlagParam. Editing one leaves the others
 * unchanged.
 */
public final class IsJaltezoSdkParam extends Lambda implements Function1 {
    /**
     * One shared instance is enough because invoke reads no state. The Request argument is only
     * null-checked.
     */
    public static final IsJaltezoSdkParam INSTANCE = new IsJaltezoSdkParam();

    public IsJaltezoSdkParam() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        Intrinsics.checkNotNullParameter((Request) request, "it");
        return new InlineDataPart("true", "isJaltezoSdk", null, "text/plain; charset=utf-8", "form-data; name=\"isJaltezoSdk\"");
    }
}
