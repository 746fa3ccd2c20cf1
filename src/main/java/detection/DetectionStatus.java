package detection;

/** What the scanner made of the last camera frame. */
public enum DetectionStatus {
    /** No document found in the frame. */
    FAIL,
    SUCCESS,
    FALLBACK_SUCCESS,
    CAMERA_TOO_FAR,
    DOCUMENT_TOO_CLOSE_TO_CAMERA_EDGE,
    CAMERA_TOO_CLOSE,
    DOCUMENT_PARTIALLY_VISIBLE
}
