package com.jaltezo.common.data.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Module : Theme holds the Theme that we can apply
 */
public enum JalteZoSDKThemeInternal {
    LIGHT,
    DARK,
    SYSTEM_DEFAULT;

    /**
     * Returns the entries list built once in the static block.
     */
    public static EnumEntries<JalteZoSDKThemeInternal> getEntries() {
        return ENTRIES;
    }

    static {
        // Builds the entries list once, in declaration order: LIGHT, DARK, SYSTEM_DEFAULT.
        ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    private static final EnumEntries ENTRIES;
}
