/*
 * Finds the newest cached location among the providers that are enabled. lastLocation checks
 * permission first, then the service, then compares each provider's last-known fix by its
 * elapsed-realtime timestamp, and wraps the outcome in OkResult or ErrorResult.
 */
package device.probe;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import androidx.core.content.ContextCompat;

public final class LocationCollector {
    public final Context context;
    public final LocationManager locationManager;

    public LocationCollector(final Context context, final LocationManager locationManager) {
        this.context = context;
        this.locationManager = locationManager;
    }

    /**
     * The newest last-known fix among the providers the app may use (null when there is none), or
     * MissingPermissionError without a location permission.
     */
    public AbstractResultBase lastLocation() {
        // Either fine or coarse permission is enough; the call fails only when both are denied.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new ErrorResult(MissingPermissionError.INSTANCE);
        }
        if (locationManager == null) {
            return new ErrorResult(MissingServiceError.INSTANCE);
        }
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location fix = locationManager.getLastKnownLocation(provider);
            // Elapsed-realtime nanos count from boot, so fixes from different providers compare on
            // one clock; on a tie the strict greater-than keeps the fix seen first.
            if (fix != null && (newest == null || fix.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos())) {
                newest = fix;
            }
        }
        // With no enabled provider or no cached fix this is an OkResult holding null, not an
        // error.
        return new OkResult(newest);
    }
}
