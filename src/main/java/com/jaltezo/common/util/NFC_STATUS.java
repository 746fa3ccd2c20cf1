/*
 * Defines three NFC states and exposes them, in declaration order, as a Kotlin EnumEntries list
 * built once from values().
 */
package com.jaltezo.common.util;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NFC_STATUS {
    NOT_AVAILABLE,
    DISABLED,
    AVAILABLE;

    private static final EnumEntries<NFC_STATUS> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<NFC_STATUS> getEntries() {
        return ENTRIES;
    }
}
