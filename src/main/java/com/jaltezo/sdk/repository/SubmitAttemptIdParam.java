/*
 * Builds the attemptId form-data part of a multipart request: Fuel invokes it with the request and
 * gets back an InlineDataPart carrying the attempt id fixed at construction.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SubmitAttemptIdParam extends Lambda implements Function1 {
    public final long attemptId;
    public SubmitAttemptIdParam(long attemptId) {super(1);this.attemptId = attemptId;}
    @Override
    public Object invoke(Object obj) {
        Request it = (Request)obj;
        // A null request fails here with an exception before any part is built.
        Intrinsics.checkNotNullParameter(it, "it");
        // The full long is sent as decimal text; for example 9000000000 stays "9000000000" with no
        // int overflow.
        return new InlineDataPart(String.valueOf(attemptId), "attemptId", null, "text/plain; charset=utf-8", "form-data; name=\"attemptId\"");
    }
}
