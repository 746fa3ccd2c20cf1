package device.probe;

import android.telephony.TelephonyManager;

/**
 * Keeps the TelephonyManager as given, including a null fallback.
 */
public final class TelephonyHolder {
    public final TelephonyManager telephonyManager;

    public TelephonyHolder(final TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }
}
