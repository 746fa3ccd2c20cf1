package com.jaltezo.sdk.config;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Helper object to check if Google Play Services is available.
 */
public final class PlayServicesChecker {
    public static final PlayServicesChecker instance = new PlayServicesChecker();

    public PlayServicesChecker() {
    }

    /**
     * Checks if Google Play Services is available on the device.
     *
     * @param context The context to use for checking
     * @return True if Google Play Services is available, false otherwise or if the check fails
     */
    public final boolean isPlayServicesAvailable(Context context) {
        try {
            // Only SUCCESS counts; any other status, a null context or any exception gives false,
            // so callers cannot tell missing services from a failed check.
            return context != null && GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            return false;
        }
    }
}
