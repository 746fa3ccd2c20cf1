/*
 * Lists three theme choices: light, dark and following the system setting. getEntries returns them
 * as a Kotlin EnumEntries list in that order.
 */
package com.jaltezo.sdk.data.models;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum JalteZoTheme
{
    LIGHT , DARK , SYSTEM_DEFAULT ;
    private static final EnumEntries<JalteZoTheme> entries = EnumEntriesKt.enumEntries(JalteZoTheme.values());
    
    public static EnumEntries<JalteZoTheme> getEntries() {
        return JalteZoTheme.entries;
    }
}
