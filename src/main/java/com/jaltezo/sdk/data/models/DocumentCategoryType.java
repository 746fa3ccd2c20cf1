package com.jaltezo.sdk.data.models;

import enums.EntriesHelper;
import enums.EntryList;

public enum DocumentCategoryType
{
    /**
     * The short code passed to the constructor is what getType returns, e.g. Passport gives "ps".
     */
    Passport("ps"), IDCard("id"), DrivingLicense("dl"), ResidencePermit("rp");
    
    private final String type;
    private static final EntryList<DocumentCategoryType> entries = EntriesHelper.fromValues(DocumentCategoryType.values());
    
    public static EntryList<DocumentCategoryType> getEntries() {
        return DocumentCategoryType.entries;
    }
    
    private DocumentCategoryType(String type) {
        this.type = type;
    }
    
    public final String getType() {
        return this.type;
    }
}
