package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.JalteZoInternal;

/**
 * Adds journeyDefId, read from JalteZoInternal each time it is invoked, so it always reflects the
 * current definition.
 */
public final class JourneyDefIdQuery extends wc.l_2 implements vc.l_2 {
    public static final JourneyDefIdQuery INSTANCE = new JourneyDefIdQuery();

    public JourneyDefIdQuery() {
        super(1);
    }

    @Override
    public Object invoke(Object it) {
        return new e6.s_2(JalteZoInternal.INSTANCE.getJourneyDefinitionId(), "journeyDefId", null, null, null, 28, null);
    }
}
