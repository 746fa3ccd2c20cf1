package device.probe;

import android.os.Build;

public final class BasicDeviceSource {
    /**
     * The maker and model the device reports.
     */
    public AbstractResultBase device() {
        return new OkResult(Build.MANUFACTURER + " " + Build.MODEL);
    }
}
