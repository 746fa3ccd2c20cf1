/*
 * Defines two ways of running a workflow, sequential or menu-based. Gson maps them to the
 * lowercase strings sequential and menu_based taken from the annotations.
 */
package com.jaltezo.sdk.data.models;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum WorkflowMode
{
    @SerializedName("sequential")
    SEQUENTIAL ,
    @SerializedName("menu_based")
    MENU_BASED;
    private static final EnumEntries<WorkflowMode> entries = EnumEntriesKt.enumEntries(WorkflowMode.values());
    
    public static EnumEntries<WorkflowMode> getEntries() {
        return WorkflowMode.entries;
    }
}
