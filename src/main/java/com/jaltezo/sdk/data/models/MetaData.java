/*
 * Maps capture types, media sources and capture methods to the short strings that getMeta returns.
 * Callers send those strings rather than the constant names.
 */
package com.jaltezo.sdk.data.models;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum MetaData
{
    /**
     * For two constants the name and the string differ: MEDIA_SOURCE_GALLERY yields file-upload
     * and MEDIA_SOURCE_CLIENT yields client-file-upload.
     */
    CAPTURE_TYPE_AUTO("auto"), CAPTURE_TYPE_MANUAL("manual"), MEDIA_SOURCE_CAMERA("camera"), MEDIA_SOURCE_GALLERY("file-upload"),
    MEDIA_SOURCE_NFC("nfc"), MEDIA_SOURCE_CLIENT("client-file-upload"), CAPTURE_METHOD_QUALITY("quality"), CAPTURE_METHOD_OCR("ocr");
    
    private final String meta;
    private static final EnumEntries<MetaData> entries = EnumEntriesKt.enumEntries(MetaData.values());
    
    public static EnumEntries<MetaData> getEntries() {
        return MetaData.entries;
    }
    
    private MetaData(String meta) {
        this.meta = meta;
    }
    
    public final String getMeta() {
        return this.meta;
    }
}
