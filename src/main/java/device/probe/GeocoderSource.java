/*
 * Bundles the Context, LocationManager and Geocoder that GeocoderLocator uses; the Geocoder may be
 * null when its lookup failed.
 */
package device.probe;

import android.content.Context;
import android.location.Geocoder;
import android.location.LocationManager;

public final class GeocoderSource {
    public final Context context;
    public final LocationManager locationManager;
    public final Geocoder geocoder;

    public GeocoderSource(final Context context, final LocationManager locationManager, final Geocoder geocoder) {
        this.context = context;
        this.locationManager = locationManager;
        this.geocoder = geocoder;
    }

    /**
     * Static; answers from the platform alone, not from the fields held here.
     */
    public static boolean isGeocoderPresent() {
        return Geocoder.isPresent();
    }
}
