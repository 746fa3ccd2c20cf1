/*
 * Supplies the isJaltezoSdk multipart text field as a stateless singleton lambda. Its output
 * matches SdkFlagParam, so changing the flag means editing each such class.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SdkFlagPart extends Lambda implements Function1 {
    public static final SdkFlagPart INSTANCE = new SdkFlagPart();

    public SdkFlagPart() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        Intrinsics.checkNotNullParameter((Request) request, "it");
        return new InlineDataPart("true", "isJaltezoSdk", null, "text/plain; charset=utf-8", "form-data; name=\"isJaltezoSdk\"");
    }
}
