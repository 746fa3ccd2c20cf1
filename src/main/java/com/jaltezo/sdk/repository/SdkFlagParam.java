/*
 * Supplies the constant isJaltezoSdk multipart text field through a Kotlin one-argument lambda.
 * The lambda ignores its Request argument apart from a null check.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Shared stateless instance; every call yields the string "true" paired with the name
 * "isJaltezoSdk".
 */
public final class SdkFlagParam extends Lambda implements Function1 {
    public static final SdkFlagParam INSTANCE = new SdkFlagParam();

    public SdkFlagParam() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        Intrinsics.checkNotNullParameter((Request) request, "it");
        // A new InlineDataPart is built on every call, so no part object is shared between forms.
        return new InlineDataPart("true", "isJaltezoSdk", null, "text/plain; charset=utf-8", "form-data; name=\"isJaltezoSdk\"");
    }
}
