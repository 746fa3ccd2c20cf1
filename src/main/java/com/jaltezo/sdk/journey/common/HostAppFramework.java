package com.jaltezo.sdk.journey.common;

import oc.a_2;
import oc.b_2;

public enum HostAppFramework {

    ReactNative("react-native"),
    Flutter("flutter"),
    NativeAndroid("native-android");
    /**
     * Fixed lowercase, hyphenated label for each framework, exposed through getMeta.
     */
    private final String meta;
    private static final a_2 $ENTRIES = b_2.a(values());

    public static a_2<HostAppFramework> getEntries() {
        return $ENTRIES;
    }

    public final String getMeta() {
        return meta;
    }

    HostAppFramework(String meta) {
        this.meta = meta;
    }

}
