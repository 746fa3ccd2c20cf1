package com.jaltezo.sdk.data.models;

import enums.EntriesHelper;
import enums.EntryList;

/**
 * NONE is a real constant, so "no action" is represented without null.
 */
public enum NextCorrectiveAction
{
    RESTART_JOURNEY ,
    EXIT ,
    RETRY_CURRENT_STEP ,
    NONE;
    private static final EntryList<NextCorrectiveAction> entries = EntriesHelper.fromValues(NextCorrectiveAction.values());
    
    public static EntryList<NextCorrectiveAction> getEntries() {
        return NextCorrectiveAction.entries;
    }
}
