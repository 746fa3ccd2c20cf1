/*
 * Supplies the stepId text part of a multipart form from an int captured at construction.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StepIdParam extends Lambda implements Function1 {
    public final int stepId;

    public StepIdParam(int stepId) {
        super(1);
        this.stepId = stepId;
    }

    @Override
    public Object invoke(Object request) {
        Intrinsics.checkNotNullParameter((Request) request, "it");
        // Sent in decimal text form: step 7 goes out as "7", and a negative id keeps its minus
        // sign.
        return new InlineDataPart(String.valueOf(this.stepId), "stepId", null, "text/plain; charset=utf-8", "form-data; name=\"stepId\"");
    }
}
