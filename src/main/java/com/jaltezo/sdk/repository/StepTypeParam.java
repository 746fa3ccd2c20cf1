/*
 * Produces a multipart form field named stepType. Its text is the enum constant's declared name,
 * as returned by name() and not by any toString override.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import com.jaltezo.sdk.data.models.Step;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StepTypeParam extends Lambda implements Function1 {
    public final Step.StepType type;
    public StepTypeParam(Step.StepType type) {super(1);this.type = type;}
    @Override
    public Object invoke(Object obj) {
        Request it = (Request)obj;
        Intrinsics.checkNotNullParameter(it, "it");
        // A null type throws NullPointerException here, when the part is built, rather than at
        // construction.
        return new InlineDataPart(type.name(),
                "stepType", null, "text/plain; charset=utf-8", "form-data; name=\"stepType\"");
    }
}
