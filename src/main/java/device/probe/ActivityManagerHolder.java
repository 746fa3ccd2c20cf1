/*
 * Reports whether the device calls itself low-RAM, returning an ErrorResult with
 * MissingServiceError when it was built with a null ActivityManager.
 */
package device.probe;

import android.app.ActivityManager;

public final class ActivityManagerHolder {
    public final ActivityManager activityManager;

    public ActivityManagerHolder(final ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    public AbstractResultBase lowRamDevice() {
        if (activityManager == null) {
            return new ErrorResult(MissingServiceError.INSTANCE);
        }
        return new OkResult(activityManager.isLowRamDevice());
    }
}
