/*
 * Defines four step states. Gson reads and writes them as the SerializedName strings, two of which
 * contain a space (Not Submitted, In Progress), so the JSON text never equals the constant name.
 */
package com.jaltezo.sdk.data.models;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum StepStatus
{
    @SerializedName("Not Submitted")
    NOT_SUBMITTED ,
    @SerializedName("Submitted")
    SUBMITTED ,
    @SerializedName("Incomplete")
    INCOMPLETE ,
    @SerializedName("In Progress")
    IN_PROGRESS;
    private static final EnumEntries<StepStatus> entries = EnumEntriesKt.enumEntries(StepStatus.values());
    
    public static EnumEntries<StepStatus> getEntries() {
        return StepStatus.entries;
    }
}
