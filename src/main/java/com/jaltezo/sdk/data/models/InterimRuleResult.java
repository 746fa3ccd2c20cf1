package com.jaltezo.sdk.data.models;

import com.google.gson.annotations.SerializedName;

import enums.EntriesHelper;
import enums.EntryList;

public enum InterimRuleResult
{
    @SerializedName("Failed")
    Failed ,
    @SerializedName("Passed")
    Passed ,
    /**
     * JSON must carry "CouldNotApply" with no spaces; Gson yields null for any value it does not
     * match.
     */
    @SerializedName("CouldNotApply")
    CouldNotApply ;
    private static final EntryList<InterimRuleResult> entries = EntriesHelper.fromValues(InterimRuleResult.values());
    
    public static EntryList<InterimRuleResult> getEntries() {
        return InterimRuleResult.entries;
    }
}
