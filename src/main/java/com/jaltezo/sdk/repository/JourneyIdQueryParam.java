/*
 * Supplies a journeyId multipart text part from an id captured at construction. It builds a form
 * field, not a URL query parameter, the same as JourneyIdParam.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class JourneyIdQueryParam extends Lambda implements Function1 {
    /**
     * Sent unchanged each time invoke runs.
     */
    public final String journeyId;

    public JourneyIdQueryParam(String journeyId) {
        super(1);
        this.journeyId = journeyId;
    }

    @Override
    public Object invoke(Object request) {
        Intrinsics.checkNotNullParameter((Request) request, "it");
        return new InlineDataPart(this.journeyId, "journeyId", null, "text/plain; charset=utf-8", "form-data; name=\"journeyId\"");
    }
}
