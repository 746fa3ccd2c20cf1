/*
 * A ContextLookup given the Context and the LocationManager class, with no lookUp override.
 */
package device.probe;

import android.content.Context;
import android.location.LocationManager;

public final class LocationManagerProvider extends ContextLookup {
    public LocationManagerProvider(final Context context) {
        super(context, LocationManager.class);
    }
}
