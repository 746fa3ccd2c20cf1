/*
 * Defines the two outcomes of a rule assessment. The SerializedName annotations fix the JSON
 * strings Gson reads and writes, so renaming a constant leaves the wire format unchanged.
 */
package com.jaltezo.sdk.data.models;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum InterimRuleAssessment
{
    @SerializedName("Failed")
    Failed ,
    @SerializedName("Passed")
    Passed;
    private static final EnumEntries<InterimRuleAssessment> entries = EnumEntriesKt.enumEntries(InterimRuleAssessment.values());
    
    public static EnumEntries<InterimRuleAssessment> getEntries() {
        return InterimRuleAssessment.entries;
    }
}
