/*
 * Builds the attemptId text field of a multipart form: a one-argument Kotlin lambda that only
 * null-checks the Request it receives and returns an inline part holding the captured id.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AttemptIdParam extends Lambda implements Function1 {
    public final long attemptId;

    public AttemptIdParam(long attemptId) {
        super(1);
        this.attemptId = attemptId;
    }

    @Override
    public Object invoke(Object request) {
        Intrinsics.checkNotNullParameter((Request) request, "it");
        // String.valueOf gives the plain decimal form, so 42 is sent as "42" and -1 as "-1".
        return new InlineDataPart(String.valueOf(this.attemptId), "attemptId", null, "text/plain; charset=utf-8", "form-data; name=\"attemptId\"");
    }
}
