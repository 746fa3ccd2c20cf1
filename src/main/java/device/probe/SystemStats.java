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

    /**
     * The device's total RAM in bytes.
     */
    public AbstractResultBase totalMemory() {
        if (activityManager == null) {
            return new ErrorResult(MissingServiceError.INSTANCE);
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memory);
        return reported(memory.totalMem);
    }

    /**
     * The size in bytes of the partition the StatFs describes.
     */
    public AbstractResultBase totalStorage() {
        return statFs == null ? new ErrorResult(MissingServiceError.INSTANCE) : reported(statFs.getTotalBytes());
    }

    /**
     * A size of 0 means the device did not report it: the value is then null.
     */
    private static AbstractResultBase reported(final long size) {
        return new OkResult((Boolean) ZeroPredicate.INSTANCE.invoke(size) ? null : size);
    }
}
