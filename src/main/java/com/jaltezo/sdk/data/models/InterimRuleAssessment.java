package com.jaltezo.sdk.data.models;

import com.google.gson.annotations.SerializedName;

import enums.EntriesHelper;
import enums.EntryList;

/**
 * Gson maps exactly the JSON strings "Failed" and "Passed"; any other string deserializes to null.
 */
public enum InterimRuleAssessment
{
    @SerializedName("Failed")
    Failed ,
    @SerializedName("Passed")
    Passed;
    private static final EntryList<InterimRuleAssessment> entries = EntriesHelper.fromValues(InterimRuleAssessment.values());
    
    public static EntryList<InterimRuleAssessment> getEntries() {
        return InterimRuleAssessment.entries;
    }
}
