package com.jaltezo.sdk.data.models;

import enums.EntriesHelper;
import enums.EntryList;

public enum JalteZoTheme
{
    LIGHT , DARK , SYSTEM_DEFAULT ;
    /**
     * Built once, when the class loads, from values(); getEntries returns that same list.
     */
    private static final EntryList<JalteZoTheme> entries = EntriesHelper.fromValues(JalteZoTheme.values());
    
    public static EntryList<JalteZoTheme> getEntries() {
        return JalteZoTheme.entries;
    }
}
