// Stand-in for the document-scanner library's licence-rights check (not served here). There is no
// licence, so it always refuses: no rights are known and none is granted.
package com.microblink.blinkid.recognition;

public final class RightsManager {
    private RightsManager() {
    }

    /** Whether a licence's rights are loaded: never. */
    public static boolean c() {
        return false;
    }

    /** Whether the licence grants {@code right}: never. */
    public static boolean d(Right right) {
        return false;
    }
}
