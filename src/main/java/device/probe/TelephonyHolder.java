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

    /**
     * The name of the mobile network the device is registered on; empty without one.
     */
    public AbstractResultBase operatorName() {
        return telephonyManager == null ? new ErrorResult(MissingServiceError.INSTANCE) : new OkResult(telephonyManager.getNetworkOperatorName());
    }
}
