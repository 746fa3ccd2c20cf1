/*
 * Looks up the ConnectivityManager system service through ContextLookup; invoking it throws when
 * the service is absent.
 */
package device.probe;

import android.content.Context;
import android.net.ConnectivityManager;

public final class ConnectivityManagerGetter extends ContextLookup {
    public ConnectivityManagerGetter(final Context context) {
        super(context, ConnectivityManager.class);
    }
}
