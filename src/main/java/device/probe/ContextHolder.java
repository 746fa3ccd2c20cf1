/*
 * Holds the Android Context that DataSourcesFactory puts into DeviceSources.
 */
package device.probe;

import android.content.Context;

public final class ContextHolder {
    public final Context context;

    public ContextHolder(final Context context) {
        this.context = context;
    }
}
