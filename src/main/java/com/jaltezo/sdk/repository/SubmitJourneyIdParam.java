/*
 * Creates a multipart field named journeyId from the journey id held in
 * JalteZoInternal.journeyInfo. The id is read each time the function runs, not when it is created,
 * so the single shared instance sends whatever id is current at that moment.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import com.jaltezo.sdk.JalteZoInternal;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SubmitJourneyIdParam extends Lambda implements Function1 {
    public static final SubmitJourneyIdParam INSTANCE = new SubmitJourneyIdParam();
    public SubmitJourneyIdParam() {super(1);}
    @Override
    public Object invoke(Object obj) {
        Request it = (Request)obj;
        Intrinsics.checkNotNullParameter(it, "it");
        String journeyId = JalteZoInternal.journeyInfo.getJourneyId();
        // This throws NullPointerException if no journey id is set, so the journey must be known
        // before this part is built.
        Intrinsics.checkNotNull(journeyId);
        return new InlineDataPart(journeyId, "journeyId", null, "text/plain; charset=utf-8", "form-data; name=\"journeyId\"");
    }
}
