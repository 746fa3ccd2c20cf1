/*
 * Passes no service class and instead creates a new Geocoder on the Context each time it is
 * invoked.
 */
package device.probe;

import android.content.Context;
import android.location.Geocoder;

public final class GeocoderProvider extends ContextLookup {
    public GeocoderProvider(final Context context) {
        super(context, null);
    }

    @Override
    protected Object lookUp() {
        return new Geocoder(context);
    }
}
