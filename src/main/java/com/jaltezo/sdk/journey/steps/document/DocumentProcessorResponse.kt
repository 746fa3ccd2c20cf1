package com.jaltezo.sdk.journey.steps.document

/** What the document processor made of a frame, in the order it checks: found, near, inside, then assessed. */
enum class DocumentProcessorResponse {
    OBJECT_NOT_FOUND,
    FAR,
    OUT_OF_BORDER,
    QUALITY_ASSESSMENT,
    TEXT_VERIFICATION,
    AUTO_CAPTURE,
    MANUAL_CAPTURE
}
