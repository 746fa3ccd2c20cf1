package com.jaltezo.common.data.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Module: Enum that holds value for client Image Res preference
 */
public enum JalteZoSDKPreferredImageResolution {
    FULL_HD,
    FOUR_K;

    /**
     * Returns the entries list built once in the static block.
     */
    public static EnumEntries<JalteZoSDKPreferredImageResolution> getEntries() {
        return ENTRIES;
    }

    static {
        // Assigning a static final field above its declaration is legal, because the field is not
        // read here.
        ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    private static final EnumEntries ENTRIES;
}
