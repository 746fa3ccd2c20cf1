// Stand-in for the document-scanner library's licence rights (not served here).
package com.microblink.blinkid.recognition;

public enum Right {
    ALLOW_REMOVE_PRODUCTION_OVERLAY
}
