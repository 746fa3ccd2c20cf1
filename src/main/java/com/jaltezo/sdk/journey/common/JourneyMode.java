package com.jaltezo.sdk.journey.common;

import oc.a_2;
import oc.b_2;

public enum JourneyMode {

    AUTO,
    DYNAMIC;

    /**
     * Entries keep declaration order: AUTO first, then DYNAMIC.
     */
    private static final a_2 $ENTRIES = b_2.a(values());

    public static a_2<JourneyMode> getEntries() {
        return $ENTRIES;
    }

}
