/*
 * Builds the stepId form-data part of a multipart request, returning an InlineDataPart that
 * carries the step id fixed at construction.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SubmitStepIdParam extends Lambda implements Function1 {
    public final int stepId;
    public SubmitStepIdParam(int stepId) {super(1);this.stepId = stepId;}
    @Override
    public Object invoke(Object obj) {
        Request it = (Request)obj;
        // A null request fails here with an exception.
        Intrinsics.checkNotNullParameter(it, "it");
        // The int goes out as decimal text under stepId; for example 42 becomes "42".
        return new InlineDataPart(String.valueOf(stepId), "stepId", null, "text/plain; charset=utf-8", "form-data; name=\"stepId\"");
    }
}
