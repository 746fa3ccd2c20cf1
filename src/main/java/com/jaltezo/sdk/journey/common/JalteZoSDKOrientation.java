/*
 * Lists four screen orientations in a fixed order and exposes them as Kotlin EnumEntries for code
 * that iterates over them.
 */
package com.jaltezo.sdk.journey.common;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum JalteZoSDKOrientation {

    PORTRAIT,
    REVERSE_PORTRAIT,
    REVERSE_LANDSCAPE,
    LANDSCAPE;

    /**
     * Entries keep declaration order, so REVERSE_LANDSCAPE precedes LANDSCAPE.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Returns the list built once when the class loads.
     */
    public static EnumEntries<JalteZoSDKOrientation> getEntries() {
        return $ENTRIES;
    }

}
