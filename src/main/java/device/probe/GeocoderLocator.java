/*
 * Builds a LocationReport from one Location fix. The report holds the country codes the Geocoder
 * finds at the fix's coordinates, whether the fix came from a mock provider, and how old the fix
 * is. Each of the three reads sits in its own try block. A read that throws is turned into a
 * kotlin.Result failure and replaced by a fallback (an empty list, false or 0), and the other
 * reads still run.
 */
package device.probe;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class GeocoderLocator {
    public final GeocoderSource geocoderHolder;
    public final TimeSource timeSource;

    public GeocoderLocator(final GeocoderSource geocoderHolder, final TimeSource timeSource) {
        this.geocoderHolder = geocoderHolder;
        this.timeSource = timeSource;
    }

    public static final LocationReport resolveLocation(final GeocoderLocator geocoderLocator, final Location location, final String placeName, final int maxResults) {
        // A null fix yields a null report, which ProbeConfig.add records with NoneSentinel status.
        if (location == null) return null;

        Object countriesResult;
        try {
            GeocoderSource source = geocoderLocator.geocoderHolder;
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            Geocoder geocoder = source.geocoder;
            // A null Geocoder, left by a failed lookup in ProbeConfig, throws here and gives an
            // empty country list.
            Intrinsics.checkNotNull(geocoder);
            Iterable addresses = geocoder.getFromLocation(latitude, longitude, maxResults);
            Intrinsics.checkNotNull(addresses);
            ArrayList list = new ArrayList<>();
            // Null addresses and addresses without a country code are skipped, so the list can be
            // shorter than the number of results.
            for (Address address : (Iterable<Address>) addresses) {
                String code = address == null ? null : address.getCountryCode();
                if (code != null) {
                    list.add(code);
                }
            }
            countriesResult = list;
        } catch (Throwable e) {
            countriesResult = ResultKt.createFailure(e);
        }
        List countryCodes = (List) Outcome.getOrDefault(OutcomeMapper.from(ResultFactory.success(countriesResult)), CollectionsKt.emptyList());

        Object mockResult;
        try {
            // isMock takes over from isFromMockProvider from Android 12 (S) on. A failed check
            // counts as not mocked.
            mockResult = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? location.isFromMockProvider() : location.isMock();
        } catch (Throwable e) {
            mockResult = ResultKt.createFailure(e);
        }
        boolean isMock = (Boolean) Outcome.getOrDefault(OutcomeMapper.from(ResultFactory.success(mockResult)), Boolean.FALSE);

        // age of the fix in milliseconds
        Object ageResult;
        try {
            // Both clocks count nanoseconds since boot, and dividing by 1,000,000 gives whole
            // milliseconds. For example, a difference of 2,500,000,000 ns gives 2500. A failed
            // read reports 0.
            ageResult = (SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / 1000000;
        } catch (Throwable e) {
            ageResult = ResultKt.createFailure(e);
        }
        long age = ((Number) Outcome.getOrDefault(OutcomeMapper.from(ResultFactory.success(ageResult)), 0L)).longValue();

        return new LocationReport(countryCodes, isMock, placeName, age);
    }
}
