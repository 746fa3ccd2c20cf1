/*
 * Enumerates four follow-up actions: restart the journey, exit, retry the current step, or none.
 * getEntries lists them in that order.
 */
package com.jaltezo.sdk.data.models;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum NextCorrectiveAction
{
    RESTART_JOURNEY ,
    EXIT ,
    RETRY_CURRENT_STEP ,
    NONE;
    private static final EnumEntries<NextCorrectiveAction> entries = EnumEntriesKt.enumEntries(NextCorrectiveAction.values());
    
    public static EnumEntries<NextCorrectiveAction> getEntries() {
        return NextCorrectiveAction.entries;
    }
}
