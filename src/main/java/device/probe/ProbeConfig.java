/*
 * Wires an Android Context into every device and settings source the probe reads, then reads them
 * all in one pass. The Context constructor fetches each system service through SafeCall, with null
 * as the fallback for a failed lookup. It passes those services to the holders and collectors it
 * builds, while DataSourcesFactory builds the grouped device and settings sources with its own
 * lookups. collect then runs each reader through add, which turns the reader's result into one
 * JsonWrapper entry with COLLECTED, NoneSentinel or FAILED status. The second constructor takes
 * every part ready-made and does no lookups.
 */
package device.probe;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.UserManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import kotlin.jvm.functions.Function0;
import kotlin.ranges.IntRange;

public final class ProbeConfig {
    /**
     * The literals are positional: their order must match ProbeSettings' constructor, so
     * reordering a parameter there silently changes what each value means here.
     */
    public static final ProbeSettings DEFAULT_CONFIG = new ProbeSettings(
        false, 1500L, 30, 5000, false,
        1500L, 30, 5000, true, true,
        100L, 1, false
    );

    /**
     * The Context constructor assigns this to option; the full constructor takes option from its
     * caller instead.
     */
    public static final LogLevelOption DEFAULT_LOG_LEVEL = LogLevelOption.INSTANCE;

    /**
     * userManager through packageName are null when their SafeCall lookup failed, so code reading
     * these fields must handle null.
     */
    public final UserManager userManager;
    public final SensorManager sensorManager;
    public final PackageManager packageManager;
    public final ContentResolver contentResolver;
    public final String packageName;
    public final ConnectionTypeCollector connectionTypes;
    public final String sdkVersion;
    public final IntRange range;
    public final BaseCollector baseCollector;
    public final DeviceSources deviceSources;
    public final SettingsSources settingsSources;
    public final SingletonOption option;
    public final NetworkInfoSource networkInfoSource;
    public final DefaultProbe defaultProbe;
    public final BasicProbe basicProbe;
    public final LocationCollector locationCollector;
    public final TimeSource timeSource;
    public final GeocoderLocator geocoderLocator;
    public final TelephonyHolder telephonyHolder;
    public final ByteStorage storage;
    public final SettingsStore settingsStore;
    public final KeyHolder keyHolder;
    public final ResultHolder resultHolder;
    public final SourceWrapper sourceWrapper;

    public ProbeConfig(final Context context, List list, String label, boolean flag, List extraList) {
        // Every lookup below has the same shape: SafeCall.run wraps the getter, and
        // Outcome.getOrDefault is given null as the fallback. Holders such as SystemStats and
        // TelephonyHolder report a null service as MissingServiceError.
        UserManager userManager = (UserManager) Outcome.getOrDefault(SafeCall.run(0L, new UserManagerGetter(context), 7), null);
        SensorManager sensorManager = (SensorManager) Outcome.getOrDefault(SafeCall.run(0L, new SensorManagerGetter(context), 7), null);
        PackageManager packageManager = (PackageManager) Outcome.getOrDefault(SafeCall.run(0L, new PackageManagerProvider(context), 7), null);
        ContentResolver contentResolver = (ContentResolver) Outcome.getOrDefault(SafeCall.run(0L, new ContentResolverGetter(context), 7), null);
        ConnectivityManager connectivityManager = (ConnectivityManager) Outcome.getOrDefault(SafeCall.run(0L, new ConnectivityManagerGetter(context), 7), null);
        // If PackageNameGetter throws, packageName is null here, and collect later reports it with
        // NoneSentinel status.
        String packageName = (String) Outcome.getOrDefault(SafeCall.run(0L, new PackageNameGetter(context), 7), null);
        LocationManager locationManager = (LocationManager) Outcome.getOrDefault(SafeCall.run(0L, new LocationManagerProvider(context), 7), null);
        TelephonyManager telephonyManager = (TelephonyManager) Outcome.getOrDefault(SafeCall.run(0L, new TelephonyManagerGetter(context), 7), null);
        Geocoder geocoder = (Geocoder) Outcome.getOrDefault(SafeCall.run(0L, new GeocoderProvider(context), 7), null);
        String storagePath = (String) Outcome.getOrDefault(SafeCall.run(0L, new StoragePathGetter(context), 7), null);
        ConnectionTypeCollector connectionTypes = new ConnectionTypeCollector();
        // sdkVersion is the key of ProbeDataVersion, not a value read from the device.
        String sdkVersion = ProbeDataVersion.INSTANCE.key();
        IntRange range = RangeDefaults.getDefaultRange();
        BaseCollector baseCollector = new BaseCollector();
        // DataSourcesFactory looks its services up again through TimeoutRunner instead of reusing
        // the locals above. For example, sensorManager here and the one inside deviceSources come
        // from separate lookups.
        DeviceSources deviceSources = DataSourcesFactory.createDeviceSources(context);
        SettingsSources settingsSources = DataSourcesFactory.createSettingsSources(context);
        // connectivityManager may be null here. In that case NetworkStatusGetter's checkNotNull
        // throws, and add records the VPN signal as FAILED.
        NetworkInfoSource networkInfoSource = new NetworkInfoSource(context, connectivityManager);
        DefaultProbe defaultProbe = new DefaultProbe();
        BasicProbe basicProbe = new BasicProbe();
        // locationManager is shared: LocationCollector reads the last fix with it, and the
        // GeocoderSource built below holds the same reference.
        LocationCollector locationCollector = new LocationCollector(context, locationManager);
        TimeSource timeSource = new TimeSource(context);
        GeocoderLocator geocoderLocator = new GeocoderLocator(new GeocoderSource(context, locationManager, geocoder), timeSource);
        TelephonyHolder telephonyHolder = new TelephonyHolder(telephonyManager);
        // The storage path, which may be null, backs a RecordStore keyed "sensorSettings" that
        // encodes sensor records with SensorJsonCodec. SettingsStore then serializes access to
        // that RecordStore.
        PathByteStorage storage = new PathByteStorage(storagePath);
        SensorJsonCodec codec = new SensorJsonCodec();
        String storeKey = SensorSettingsOption.INSTANCE.key();
        SettingsStore settingsStore = new SettingsStore(new RecordStore(storage, storeKey, codec));
        KeyHolder keyHolder = new KeyHolder();
        ResultHolder resultHolder = new ResultHolder(new ResultSource());
        SourceWrapper sourceWrapper = new SourceWrapper(new WrappedSource());
        this.userManager = userManager;
        this.sensorManager = sensorManager;
        this.packageManager = packageManager;
        this.contentResolver = contentResolver;
        this.packageName = packageName;
        this.connectionTypes = connectionTypes;
        this.sdkVersion = sdkVersion;
        this.range = range;
        this.baseCollector = baseCollector;
        this.deviceSources = deviceSources;
        this.settingsSources = settingsSources;
        this.option = DEFAULT_LOG_LEVEL;
        this.networkInfoSource = networkInfoSource;
        this.defaultProbe = defaultProbe;
        this.basicProbe = basicProbe;
        this.locationCollector = locationCollector;
        this.timeSource = timeSource;
        this.geocoderLocator = geocoderLocator;
        this.telephonyHolder = telephonyHolder;
        this.storage = storage;
        this.settingsStore = settingsStore;
        this.keyHolder = keyHolder;
        this.resultHolder = resultHolder;
        this.sourceWrapper = sourceWrapper;
    }

    /**
     * Stores each given part unchanged, with no lookups or null checks. The caller decides which
     * services are present, and a null service behaves as it would after a failed lookup in the
     * Context constructor.
     */
    public ProbeConfig(
        final List list,
        final String label,
        final boolean flag,
        final List extraList,
        final UserManager userManager,
        final SensorManager sensorManager,
        final PackageManager packageManager,
        final ContentResolver contentResolver,
        final String packageName,
        final ConnectionTypeCollector connectionTypes,
        final String version,
        final String sdkVersion,
        final IntRange range,
        final BaseCollector baseCollector,
        final DeviceSources deviceSources,
        final SettingsSources settingsSources,
        final ProbeSettings settings,
        final SingletonOption option,
        final NetworkInfoSource networkInfoSource,
        final DefaultProbe defaultProbe,
        final BasicProbe basicProbe,
        final LocationCollector locationCollector,
        final TimeSource timeSource,
        final GeocoderLocator geocoderLocator,
        final TelephonyHolder telephonyHolder,
        final ByteStorage storage,
        final SettingsStore settingsStore,
        final KeyHolder keyHolder,
        final ResultHolder resultHolder,
        final SourceWrapper sourceWrapper
    ) {
        this.userManager = userManager;
        this.sensorManager = sensorManager;
        this.packageManager = packageManager;
        this.contentResolver = contentResolver;
        this.packageName = packageName;
        this.connectionTypes = connectionTypes;
        this.sdkVersion = sdkVersion;
        this.range = range;
        this.baseCollector = baseCollector;
        this.deviceSources = deviceSources;
        this.settingsSources = settingsSources;
        this.option = option;
        this.networkInfoSource = networkInfoSource;
        this.defaultProbe = defaultProbe;
        this.basicProbe = basicProbe;
        this.locationCollector = locationCollector;
        this.timeSource = timeSource;
        this.geocoderLocator = geocoderLocator;
        this.telephonyHolder = telephonyHolder;
        this.storage = storage;
        this.settingsStore = settingsStore;
        this.keyHolder = keyHolder;
        this.resultHolder = resultHolder;
        this.sourceWrapper = sourceWrapper;
    }

    /**
     * Reads every source once and gives the signals in a fixed order (JsonWrapper.toJson makes one
     * JSON object of them). Each read runs through TimeoutRunner, so a source that throws or hangs
     * gives a failed signal holding its error, as a missing permission or service does. A null
     * value gives a signal with NoneSentinel's status.
     */
    public final List<JsonWrapper> collect() {
        // Each of the 15 add calls below appends one entry, whether its read succeeds or fails, in
        // the order written here.
        List<JsonWrapper> signals = new ArrayList<>();
        // packageName was already looked up in the constructor, so this read only wraps the stored
        // value; a null name still gives a NoneSentinel entry.
        add(signals, "packageName", null, () -> new OkResult(packageName));
        add(signals, "device", null, deviceSources.basicSource::device);
        add(signals, "totalMemory", null, deviceSources.systemStats::totalMemory);
        add(signals, "totalStorage", null, deviceSources.systemStats::totalStorage);
        add(signals, "lowRamDevice", null, deviceSources.activityManagerHolder::lowRamDevice);
        // Each typed wrapper takes its key from the same Key singleton that is passed as key. A
        // failed entry, which add builds as a plain JsonWrapper, therefore carries the same key as
        // a successful one.
        add(signals, ListValueKey.INSTANCE.key(), (v, s) -> new ListValue((ArrayList) v, s), deviceSources.sensorManagerHolder::sensorNames);
        add(signals, "inputDevices", null, deviceSources.inputManagerHolder::inputDeviceNames);
        // A read equal to CpuInfo.EMPTY becomes null, so an empty CPU read is reported with
        // NoneSentinel status rather than as collected data.
        add(signals, "cpu", null, () -> {
            Object cpu = new CpuInfoReader(deviceSources.cpuInfoSource).invoke();
            return new OkResult((Boolean) EmptyCpuInfoPredicate.INSTANCE.invoke(cpu) ? null : cpu);
        });
        add(signals, IntegerValueKey.INSTANCE.key(), (v, s) -> new IntegerValue((Integer) v, s), settingsSources.settingsResolverSource::adbEnabled);
        add(signals, "androidId", null, settingsSources.contentResolverSource::androidId);
        add(signals, "drmId", null, settingsSources.drmDeviceId::deviceId);
        add(signals, StringValueKey.INSTANCE.key(), (v, s) -> new StringValue((String) v, s), timeSource::timeZoneId);
        add(signals, ServiceStringValueKey.INSTANCE.key(), (v, s) -> new ServiceStringValue((String) v, s), telephonyHolder::operatorName);
        // NetworkStatusGetter returns an ErrorResult for a missing permission or an SDK below M,
        // and add records it as FAILED with that error.
        add(signals, BooleanValueKey.INSTANCE.key(), (v, s) -> new BooleanValue((Boolean) v, s), new NetworkStatusGetter(networkInfoSource));
        // An ErrorResult from lastLocation is passed through unchanged. A null fix makes
        // resolveLocation return null, which gives a NoneSentinel entry. Otherwise the provider
        // name becomes placeName and one geocoder result is requested.
        add(signals, LocationValueKey.INSTANCE.key(), (v, s) -> new LocationValue(new LocationInfo((LocationReport) v), s), () -> {
            AbstractResultBase fix = locationCollector.lastLocation();
            if (fix instanceof ErrorResult) {
                return fix;
            }
            Location location = (Location) ((OkResult) fix).value;
            return new OkResult(GeocoderLocator.resolveLocation(geocoderLocator, location, location == null ? null : location.getProvider(), 1));
        });
        return signals;
    }

    /**
     * Adds the signal that read gives under key, made by typed when it was collected (a plain
     * JsonWrapper when typed is null).
     */
    private static void add(List<JsonWrapper> signals, String key, BiFunction<Object, ValueStatus, JsonWrapper> typed, Function0<?> read) {
        // TimeoutRunner.run gives the reader's value or a kotlin.Result.Failure, and the code
        // below treats the converted result as either ErrorResult or OkResult.
        AbstractResultBase result = ResultFactory.of(TimeoutRunner.run(read));
        if (result instanceof ErrorResult) {
            // Failures ignore typed: the entry holds the error object itself as its value, with
            // ValueStatus.FAILED.
            signals.add(new JsonWrapper(key, ((ErrorResult) result).error, ValueStatus.FAILED));
            return;
        }
        Object value = ((OkResult) result).value;
        // For example, if the device reports 0 bytes of total memory, SystemStats returns
        // OkResult(null), so that entry gets NoneSentinel status rather than COLLECTED.
        ValueStatus status = value == null ? NoneSentinel.INSTANCE : ValueStatus.COLLECTED;
        signals.add(typed == null ? new JsonWrapper(key, value, status) : typed.apply(value, status));
    }
}
