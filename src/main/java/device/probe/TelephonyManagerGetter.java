/*
 * A ContextLookup given the Context and the TelephonyManager class, adding nothing more.
 */
package device.probe;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class TelephonyManagerGetter extends ContextLookup {
    public TelephonyManagerGetter(final Context context) {
        super(context, TelephonyManager.class);
    }
}
