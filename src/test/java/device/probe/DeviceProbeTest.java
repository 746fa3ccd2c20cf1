/*
 * Robolectric tests that run the device.probe collectors on a simulated device and check both the
 * values they collect and the error objects they give when something is missing. Each test first
 * sets up shadow state (granted permissions, network capabilities, location provider, geocoder
 * answers, removed system services or a forced SDK level) and then builds and calls the object
 * under test. Signals come back as JsonWrapper entries, which the collect helper keys by their key
 * so tests can look them up by name.
 */
package device.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.SystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import kotlin.Result;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceProbeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A repeated key keeps the entry that comes later in the list, because HashMap.put replaces
     * the earlier one.
     */
    private static Map<String, JsonWrapper> collect(ProbeConfig config) {
        Map<String, JsonWrapper> signals = new HashMap<>();
        for (JsonWrapper signal : config.collect()) signals.put(signal.key, signal);
        return signals;
    }

    private static Location fix() {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        location.setMock(true);
        // The timestamp is set 2,500,000,000 ns before now, and tests expect an age of exactly
        // 2500 ms, so no simulated time may pass between building the fix and resolving it.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() - 2_500_000_000L);
        return location;
    }

    private static List<Address> addresses() {
        Address france = new Address(Locale.FRANCE);
        france.setCountryCode("FR");
        // The second address has no country code, and the tests expect only ["FR"], so an address
        // without a code adds nothing to countryCodes.
        return Arrays.asList(france, new Address(Locale.ROOT));
    }

    private ConnectivityManager vpnNetwork() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        return connectivity;
    }

    @Test
    public void probeConfigCollectsTheDevicesSignals() throws Exception {
        // Both permissions are granted so the VPN and location signals are collected; the next
        // test leaves them out and gets MissingPermissionError instead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        vpnNetwork();
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix());
        ProbeConfig config = new ProbeConfig(app, Collections.emptyList(), "test", false, Collections.emptyList());
        // The geocoder answer is set on the geocoder the config holds, which exists only after
        // construction, so this step must come after new ProbeConfig and before collect.
        shadowOf(config.geocoderLocator.geocoderHolder.geocoder).setFromLocation(addresses());

        Map<String, JsonWrapper> signals = collect(config);
        assertEquals(app.getPackageName(), signals.get("packageName").value);
        assertEquals(TimeZone.getDefault().getID(), signals.get("timeZone").value);
        assertEquals(true, signals.get("vpnActive").value);
        Map<?, ?> location = (Map<?, ?>) signals.get("location").value;
        assertEquals(Collections.singletonList("FR"), location.get("countryCodes"));
        assertEquals(ValueStatus.COLLECTED, signals.get("sensors").status);
        // Collects a second time and goes through JsonWrapper.toJson, checking that the country
        // code also survives serialization to a JSON array.
        assertEquals("FR", JsonWrapper.toJson(config.collect()).getJSONObject("location").getJSONArray("countryCodes").get(0));
    }

    @Test
    public void missingPermissionsAndServicesGiveErrorsNotCrashes() {
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).removeSystemService(Context.TELEPHONY_SERVICE);
        ProbeConfig config = new ProbeConfig(app, Collections.emptyList(), "test", false, Collections.emptyList());

        Map<String, JsonWrapper> signals = collect(config);
        assertNull(config.telephonyHolder.telephonyManager);
        assertEquals(MissingServiceError.INSTANCE, signals.get("carrier").value);
        assertEquals(MissingPermissionError.INSTANCE, signals.get("vpnActive").value);
        assertEquals(MissingPermissionError.INSTANCE, signals.get("location").value);
        assertEquals(ValueStatus.FAILED, signals.get("location").status);
        // No permission is granted in this test, yet device info is still COLLECTED while location
        // is FAILED, so one failing signal does not stop the others.
        assertEquals(ValueStatus.COLLECTED, signals.get("device").status);
    }

    @Test
    public void resolveLocationReportsCountriesMockFlagPlaceAndAge() {
        Geocoder geocoder = new Geocoder(app);
        shadowOf(geocoder).setFromLocation(addresses());
        GeocoderLocator locator = new GeocoderLocator(new GeocoderSource(app, null, geocoder), new TimeSource(app));

        // The report carries the country from the geocoder, isMock from setMock(true), the place
        // passed in unchanged, and an age of 2500 ms derived from the fix's timestamp.
        LocationReport report = GeocoderLocator.resolveLocation(locator, fix(), "Paris", 5);
        assertEquals(Collections.singletonList("FR"), report.countryCodes);
        assertTrue(report.isMock);
        assertEquals("Paris", report.place);
        assertEquals(2500L, report.ageMs);

        // Without a geocoder only the country lookup falls back; no location gives no report.
        GeocoderLocator noGeocoder = new GeocoderLocator(new GeocoderSource(app, null, null), new TimeSource(app));
        LocationReport partial = GeocoderLocator.resolveLocation(noGeocoder, fix(), "Paris", 5);
        // Without a geocoder, countryCodes is an empty list rather than null, and the age is still
        // taken from the fix.
        assertEquals(Collections.emptyList(), partial.countryCodes);
        assertEquals(2500L, partial.ageMs);
        assertNull(GeocoderLocator.resolveLocation(locator, null, "Paris", 5));
    }

    @Test
    public void networkStatusReportsVpnOrWhyItCannot() {
        NetworkStatusGetter getter = new NetworkStatusGetter(new NetworkInfoSource(app, vpnNetwork()));
        // The permission is checked before the network: without ACCESS_NETWORK_STATE the getter
        // gives MissingPermissionError even though the active network has a VPN transport.
        assertEquals(MissingPermissionError.INSTANCE, ((ErrorResult) getter.invoke()).error);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertEquals(true, ((OkResult) getter.invoke()).value);
        shadowOf(getter.networkInfoSource.connectivityManager).setDefaultNetworkActive(false);
        // Once the default network is inactive, the result is false even though the VPN
        // capabilities are still set.
        assertEquals(false, ((OkResult) getter.invoke()).value);

        int sdk = Build.VERSION.SDK_INT;
        // Forcing SDK_INT to 22 reaches the below-23 branch, and the finally block restores it so
        // the changed static field does not affect later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            assertEquals(UnsupportedSdkError.INSTANCE, ((ErrorResult) getter.invoke()).error);
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
            // When the permission is also missing, the two problems are reported as one combined
            // PermissionAndSdkError instead of either single error.
            assertEquals(PermissionAndSdkError.INSTANCE, ((ErrorResult) getter.invoke()).error);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private static SensorRecord record(String name, int type) {
        // Only the name and type differ between records; type is set on the field after
        // construction.
        SensorRecord record = new SensorRecord(name, "Acme", 2, 19.6, 0.01, 0.5, 10000, 0, 0, 8);
        record.type = type;
        return record;
    }

    @Test
    public void sensorCodecRoundTripsAndFailsOnMalformedInput() {
        SensorJsonCodec codec = new SensorJsonCodec();
        byte[] bytes = (byte[]) ((OkResult) codec.encode(Arrays.asList(record("Accel", 1), record(null, 4)))).value;
        // Encoding and decoding both return OkResult, and the null name of the second record comes
        // back as null.
        List<?> records = (List<?>) ((OkResult) codec.decode(bytes)).value;

        SensorRecord first = (SensorRecord) records.get(0);
        SensorRecord second = (SensorRecord) records.get(1);
        assertEquals("Accel", first.name);
        assertEquals(1, first.type);
        // The value is read through Number, so the check passes whatever numeric type decoding
        // produces for maximumRange.
        assertEquals(19.6, ((Number) first.maximumRange).doubleValue(), 0);
        assertNull(second.name);
        assertEquals(4, second.type);

        for (String malformed : new String[] {"{not json", "[1]"}) {
            Object decoded = ((OkResult) codec.decode(malformed.getBytes(StandardCharsets.UTF_8))).value;
            // Input that is not JSON, and a JSON array whose items are not records, both come back
            // as an OkResult holding a kotlin Result.Failure, not as an ErrorResult.
            assertTrue(malformed, decoded instanceof Result.Failure);
        }
    }

    @Test
    public void settingsStoreKeepsResetsAndReportsUnreadableStorage() throws Exception {
        File folder = new File(app.getFilesDir(), "store-test");
        SettingsStore store = new SettingsStore(new RecordStore(new PathByteStorage(folder.getPath()), "sensors", new SensorJsonCodec()));
        // The folder is never created here, and reading an empty store gives an empty list.
        assertEquals(Collections.emptyList(), ((OkResult) store.currentState()).value);

        store.source.save(Arrays.asList(record("Accel", 1), record("Gyro", 4)));
        assertEquals(2, ((List<?>) ((OkResult) store.currentState()).value).size());
        store.reset();
        assertEquals(Collections.emptyList(), ((OkResult) store.currentState()).value);

        // This writes invalid bytes under the same "sensors" key the RecordStore uses, so the next
        // read gets them.
        store.source.storage.write("sensors", "garbage".getBytes(StandardCharsets.UTF_8));
        // Unlike the codec's own decode, which wraps a failure in an OkResult, the store reports
        // unreadable data as an ErrorResult with StoreReadError.
        assertEquals(StoreReadError.INSTANCE, ((ErrorResult) store.currentState()).error);
        SettingsStore noFolder = new SettingsStore(new RecordStore(new PathByteStorage(null), "sensors", new SensorJsonCodec()));
        // A storage with a null path also gives StoreReadError rather than throwing.
        assertEquals(StoreReadError.INSTANCE, ((ErrorResult) noFolder.currentState()).error);
    }
}
