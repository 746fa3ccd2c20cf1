/*
 * Resolves the ActivityManager system service via ContextLookup; invoking throws when none exists.
 */
package device.probe;

import android.content.Context;
import android.app.ActivityManager;

public final class ActivityManagerProvider extends ContextLookup {
    public ActivityManagerProvider(final Context context) {
        super(context, ActivityManager.class);
    }
}
