/*
 * Defines the two journey modes, with an entries list built once from values() and cached.
 */
package com.jaltezo.sdk.journey.common;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum JourneyMode {

    AUTO,
    DYNAMIC;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<JourneyMode> getEntries() {
        return $ENTRIES;
    }

}
