/*
 * Supplies a constant isSkipped text field for a multipart form through a stateless singleton
 * lambda.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class IsSkippedParam extends Lambda implements Function1 {
    /**
     * invoke reads no fields, so this one instance serves every request.
     */
    public static final IsSkippedParam INSTANCE = new IsSkippedParam();

    public IsSkippedParam() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        // A null Request throws here, before any part is created.
        Intrinsics.checkNotNullParameter((Request) request, "it");
        // Skipping is flagged with "1", whereas isJaltezoSdk uses "true"; the two encodings differ.
        return new InlineDataPart("1", "isSkipped", null, "text/plain; charset=utf-8", "form-data; name=\"isSkipped\"");
    }
}
