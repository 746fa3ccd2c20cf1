package com.jaltezo.sdk.data.models;

import com.google.gson.annotations.SerializedName;

import enums.EntriesHelper;
import enums.EntryList;

public enum WorkflowMode
{
    @SerializedName("sequential")
    SEQUENTIAL ,
    /**
     * JSON carries "menu_based" in lowercase with an underscore; Gson turns other spellings into
     * null.
     */
    @SerializedName("menu_based")
    MENU_BASED;
    private static final EntryList<WorkflowMode> entries = EntriesHelper.fromValues(WorkflowMode.values());
    
    public static EntryList<WorkflowMode> getEntries() {
        return WorkflowMode.entries;
    }
}
