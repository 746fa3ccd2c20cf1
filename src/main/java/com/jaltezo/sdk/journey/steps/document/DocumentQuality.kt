package com.jaltezo.sdk.journey.steps.document

/** The document-quality class of a capture; NONE when no document was recognised. */
enum class DocumentQuality {
    NONE,
    LOW,
    ACCEPTABLE,
    GOOD
}
