package com.jaltezo.sdk.data.models;

import com.google.gson.annotations.SerializedName;

import enums.EntriesHelper;
import enums.EntryList;

public enum StepStatus
{
    /**
     * The JSON text contains spaces, e.g. "Not Submitted" and "In Progress"; Gson maps unmatched
     * strings to null.
     */
    @SerializedName("Not Submitted")
    NOT_SUBMITTED ,
    @SerializedName("Submitted")
    SUBMITTED ,
    @SerializedName("Incomplete")
    INCOMPLETE ,
    @SerializedName("In Progress")
    IN_PROGRESS;
    private static final EntryList<StepStatus> entries = EntriesHelper.fromValues(StepStatus.values());
    
    public static EntryList<StepStatus> getEntries() {
        return StepStatus.entries;
    }
}
