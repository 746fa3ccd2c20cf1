/*
 * Defines three outcomes of a single rule, including CouldNotApply. Gson maps each one to the
 * string in its SerializedName annotation, and getEntries returns all three in declaration order.
 */
package com.jaltezo.sdk.data.models;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum InterimRuleResult
{
    @SerializedName("Failed")
    Failed ,
    @SerializedName("Passed")
    Passed ,
    @SerializedName("CouldNotApply")
    CouldNotApply ;
    private static final EnumEntries<InterimRuleResult> entries = EnumEntriesKt.enumEntries(InterimRuleResult.values());
    
    public static EnumEntries<InterimRuleResult> getEntries() {
        return InterimRuleResult.entries;
    }
}
