/*
 * Lists the host app frameworks, each carrying a lowercase hyphenated string that getMeta returns.
 */
package com.jaltezo.sdk.journey.common;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HostAppFramework {

    ReactNative("react-native"),
    Flutter("flutter"),
    NativeAndroid("native-android");
    private final String meta;
    /**
     * Built once from values(), so getEntries returns the same list on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<HostAppFramework> getEntries() {
        return $ENTRIES;
    }

    public final String getMeta() {
        return meta;
    }

    HostAppFramework(String meta) {
        this.meta = meta;
    }

}
