package com.jaltezo.sdk.journey.common;

import oc.a_2;
import oc.b_2;

public enum JalteZoSDKOrientationListener$Orientation {

    PORTRAIT,
    REVERSE_PORTRAIT,
    REVERSE_LANDSCAPE,
    LANDSCAPE;

    /**
     * Entries keep declaration order, so REVERSE_LANDSCAPE precedes LANDSCAPE.
     */
    private static final a_2 $ENTRIES = b_2.a(values());

    public static a_2<JalteZoSDKOrientationListener$Orientation> getEntries() {
        return $ENTRIES;
    }

}
