/*
 * Looks up the Android services behind each data-source holder and groups them into
 * SettingsSources and DeviceSources. Each lookup is a separate TimeoutRunner call, so a slow or
 * failing service leaves only its own holder without a service while the rest are still built.
 * ProbeConfig's Context constructor calls both methods once.
 */
package device.probe;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.SensorManager;
import android.hardware.input.InputManager;
import android.os.StatFs;

import kotlin.Result;

/**
 * Builds the grouped data sources from a Context. Every system service comes through
 * TimeoutRunner, and any result that is a kotlin.Result.Failure is passed on as null, so every holder
 * built here must accept a null service.
 */
public abstract class DataSourcesFactory {
    /**
     * Two ContentResolvers come from separate providers: one backs the ADB setting read and the
     * other backs the Android ID read. DrmDeviceId needs no service.
     */
    public static SettingsSources createSettingsSources(Context context) {
        Object settingsResolverResult = TimeoutRunner.run(new SettingsResolverProvider(context));
        SettingsResolverSource settingsResolverSource = new SettingsResolverSource(settingsResolverResult instanceof Result.Failure ? null : (ContentResolver) settingsResolverResult);
        Object contentResolverResult = TimeoutRunner.run(new ContentResolverProvider(context));
        return new SettingsSources(settingsResolverSource, new ContentResolverSource(contentResolverResult instanceof Result.Failure ? null : (ContentResolver) contentResolverResult), new DrmDeviceId());
    }

    public static DeviceSources createDeviceSources(Context context) {
        BasicDeviceSource basicSource = new BasicDeviceSource();

        // Feeds SystemStats.totalMemory; a null manager makes that read a MissingServiceError.
        Object activityManagerResult = TimeoutRunner.run(new ActivityManagerProvider(context));
        ActivityManager activityManager = activityManagerResult instanceof Result.Failure ? null : (ActivityManager) activityManagerResult;

        // The root StatFs is what SystemStats reports as total storage; a failed lookup makes that
        // read a MissingServiceError.
        Object rootStatFsResult = TimeoutRunner.run(RootStatFsProvider.INSTANCE);
        StatFs rootStatFs = rootStatFsResult instanceof Result.Failure ? null : (StatFs) rootStatFsResult;

        Object storageStatFsResult = TimeoutRunner.run(new StorageStatFsProvider(context));
        StatFs storageStatFs = storageStatFsResult instanceof Result.Failure ? null : (StatFs) storageStatFsResult;

        SystemStats systemStats = new SystemStats(activityManager, rootStatFs);

        Object sensorManagerResult = TimeoutRunner.run(new SensorManagerProvider(context));
        SensorManager sensorManager = sensorManagerResult instanceof Result.Failure ? null : (SensorManager) sensorManagerResult;
        SensorManagerHolder sensorManagerHolder = new SensorManagerHolder(sensorManager);

        Object inputManagerResult = TimeoutRunner.run(new InputManagerProvider(context));
        InputManager inputManager = inputManagerResult instanceof Result.Failure ? null : (InputManager) inputManagerResult;
        InputManagerHolder inputManagerHolder = new InputManagerHolder(inputManager);

        ContextHolder ctxHolder = new ContextHolder(context);
        CpuInfoSource cpuInfoSource = new CpuInfoSource();

        // A second ActivityManager lookup, separate from the one above, backs the low-RAM signal,
        // so the two lookups can succeed or fail independently.
        Object activityResult = TimeoutRunner.run(new ActivityManagerGetter(context));
        ActivityManagerHolder activityManagerHolder = new ActivityManagerHolder(activityResult instanceof Result.Failure ? null : (ActivityManager) activityResult);

        EmptyHolder emptyHolder = new EmptyHolder();
        return new DeviceSources(basicSource, systemStats, sensorManagerHolder, inputManagerHolder, ctxHolder, cpuInfoSource, activityManagerHolder, emptyHolder);
    }
}
