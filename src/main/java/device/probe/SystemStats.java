package device.probe;

import android.app.ActivityManager;
import android.os.StatFs;

/**
 * Pairs the ActivityManager with the root StatFs; either may be null.
 */
public final class SystemStats {
    public final ActivityManager activityManager;
    public final StatFs statFs;

    public SystemStats(final ActivityManager activityManager, final StatFs statFs) {
        this.activityManager = activityManager;
        this.statFs = statFs;
    }
}
