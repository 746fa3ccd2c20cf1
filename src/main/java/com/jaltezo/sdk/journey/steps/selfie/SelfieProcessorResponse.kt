package com.jaltezo.sdk.journey.steps.selfie

/** What the selfie processor reports for a frame; the capture screen colours its ring and message by it. */
enum class SelfieProcessorResponse {
    OBJECT_NOT_FOUND,
    TOO_FAR,
    TOO_CLOSE,
    NOT_ALIGNED,
    PERFORM_ACTION,
    FAIL,
    COMPLETED,
    ACTIONS_RETRIES_EXCEEDED,
    AUTO_CAPTURE
}
