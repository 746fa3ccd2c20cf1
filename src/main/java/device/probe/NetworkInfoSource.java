package device.probe;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * What NetworkStatusGetter reads: the Context for the permission check, and the
 * ConnectivityManager, which may be null.
 */
public final class NetworkInfoSource {
    public final Context context;
    public final ConnectivityManager connectivityManager;

    public NetworkInfoSource(final Context context, final ConnectivityManager connectivityManager) {
        this.context = context;
        this.connectivityManager = connectivityManager;
    }
}
