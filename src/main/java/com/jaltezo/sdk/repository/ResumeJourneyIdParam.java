/*
 * Builds a multipart form field named journey_id that holds the journey id given at construction,
 * sent as plain UTF-8 text with no filename.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ResumeJourneyIdParam extends Lambda implements Function1 {
    public final String journeyId;
    public ResumeJourneyIdParam(String journeyId) {super(1);this.journeyId = journeyId;}
    @Override
    public Object invoke(Object obj) {
        Request it = (Request)obj;
        Intrinsics.checkNotNullParameter(it, "it");
        // The Request is used only for the null check, so every call produces a part with the same
        // content.
        return new InlineDataPart(journeyId, "journey_id", null, "text/plain; charset=utf-8", "form-data; name=\"journey_id\"");
    }
}
