/*
 * Looks up the ActivityManager system service through ContextLookup; a missing service throws.
 */
package device.probe;

import android.content.Context;
import android.app.ActivityManager;

public final class ActivityManagerGetter extends ContextLookup {
    public ActivityManagerGetter(final Context context) {
        super(context, ActivityManager.class);
    }
}
