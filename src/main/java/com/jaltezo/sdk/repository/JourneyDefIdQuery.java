package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.JalteZoInternal;
import com.github.kittinunf.fuel.core.InlineDataPart;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Adds journeyDefId, read from JalteZoInternal each time it is invoked, so it always reflects the
 * current definition.
 */
public final class JourneyDefIdQuery extends Lambda implements Function1 {
    public static final JourneyDefIdQuery INSTANCE = new JourneyDefIdQuery();

    public JourneyDefIdQuery() {
        super(1);
    }

    @Override
    public Object invoke(Object it) {
        return new InlineDataPart(JalteZoInternal.INSTANCE.getJourneyDefinitionId(), "journeyDefId", null, "text/plain; charset=utf-8", "form-data; name=\"journeyDefId\"");
    }
}
