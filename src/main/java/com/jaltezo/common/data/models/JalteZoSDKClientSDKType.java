/*
 * Lists the SDK kinds a client can integrate, with the JSON names Gson maps to each constant and a
 * cached EnumEntries view of them.
 */
package com.jaltezo.common.data.models;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Module : ClientSDKType includes all the sdks the client can integrate
 */
public enum JalteZoSDKClientSDKType {
    @SerializedName("All") All, @SerializedName("MobileSDK") MobileSDK, @SerializedName("WebSDK") WebSDK;

    public static EnumEntries<JalteZoSDKClientSDKType> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES;


    static {
        ENTRIES = EnumEntriesKt.enumEntries(values());
    }
}
