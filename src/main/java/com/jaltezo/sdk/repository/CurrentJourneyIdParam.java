package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.JalteZoInternal;
import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CurrentJourneyIdParam extends Lambda implements Function1 {
    public static final CurrentJourneyIdParam INSTANCE = new CurrentJourneyIdParam();

    public CurrentJourneyIdParam() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        Intrinsics.checkNotNullParameter((Request) request, "it");
        // Read when invoke runs, not when INSTANCE is built, so it follows whatever id
        // JalteZoInternal.journeyInfo holds at that moment.
        String journeyId = JalteZoInternal.journeyInfo.getJourneyId();
        Intrinsics.checkNotNull(journeyId);
        return new InlineDataPart(journeyId, "journeyId", null, "text/plain; charset=utf-8", "form-data; name=\"journeyId\"");
    }
}
