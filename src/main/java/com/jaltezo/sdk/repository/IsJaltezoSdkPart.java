/*
 * Supplies the constant isJaltezoSdk form field with the value "true" through a stateless
 * singleton lambda. SdkFlagParam, SdkFlagPart, IsJaltezoSdkParam and JaltezoSdkFlagParam build the
 * same part.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class IsJaltezoSdkPart extends Lambda implements Function1 {
    public static final IsJaltezoSdkPart INSTANCE = new IsJaltezoSdkPart();

    public IsJaltezoSdkPart() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        // The Request is only checked for null, and nothing from it goes into the part.
        Intrinsics.checkNotNullParameter((Request) request, "it");
        return new InlineDataPart("true", "isJaltezoSdk", null, "text/plain; charset=utf-8", "form-data; name=\"isJaltezoSdk\"");
    }
}
