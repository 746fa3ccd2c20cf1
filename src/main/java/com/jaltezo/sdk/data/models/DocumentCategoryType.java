/*
 * Lists four document categories, each carrying a two-letter code that getType returns. getEntries
 * exposes the constants as a Kotlin EnumEntries list, built once from values() in declaration
 * order.
 */
package com.jaltezo.sdk.data.models;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum DocumentCategoryType
{
    Passport("ps"), IDCard("id"), DrivingLicense("dl"), ResidencePermit("rp");
    
    private final String type;
    private static final EnumEntries<DocumentCategoryType> entries = EnumEntriesKt.enumEntries(DocumentCategoryType.values());
    
    public static EnumEntries<DocumentCategoryType> getEntries() {
        return DocumentCategoryType.entries;
    }
    
    private DocumentCategoryType(String type) {
        this.type = type;
    }
    
    public final String getType() {
        return this.type;
    }
}
