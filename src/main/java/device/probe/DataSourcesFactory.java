package device.probe;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.SensorManager;
import android.hardware.input.InputManager;
import android.os.StatFs;

/**
 * Builds the grouped data sources from a Context. Every system service comes through
 * TimeoutRunner, and any result for which hc.j_2.c holds is passed on as null, so every holder
 * built here must accept a null service.
 */
public abstract class DataSourcesFactory {
    public static SettingsSources createSettingsSources(Context context) {
        Object settingsFactory = TimeoutRunner.run(new SettingsResolverProvider(context));
        // The settings resolver and the content resolver come from separate providers and fall
        // back to null independently.
        SettingsResolverSource settingsFactory2 = new SettingsResolverSource(hc.j_2.c(settingsFactory) ? null : (ContentResolver) settingsFactory);
        Object resolverFactory = TimeoutRunner.run(new ContentResolverProvider(context));
        return new SettingsSources(settingsFactory2, new ContentResolverSource(hc.j_2.c(resolverFactory) ? null : (ContentResolver) resolverFactory), new DrmDeviceId());
    }

    /**
     * The ActivityManager is fetched twice: once for SystemStats and once through
     * ActivityManagerGetter for ActivityManagerHolder. Each result falls back to null on its own.
     */
    public static DeviceSources createDeviceSources(Context context) {
        BasicDeviceSource basicSource = new BasicDeviceSource();

        Object activityManagerResult = TimeoutRunner.run(new ActivityManagerProvider(context));
        ActivityManager activityManager = hc.j_2.c(activityManagerResult) ? null : (ActivityManager) activityManagerResult;

        Object rootStatFsResult = TimeoutRunner.run(RootStatFsProvider.INSTANCE);
        StatFs rootStatFs = hc.j_2.c(rootStatFsResult) ? null : (StatFs) rootStatFsResult;

        Object storageStatFsResult = TimeoutRunner.run(new StorageStatFsProvider(context));
        StatFs storageStatFs = hc.j_2.c(storageStatFsResult) ? null : (StatFs) storageStatFsResult;

        // SystemStats takes the root StatFs, not the storage one.
        SystemStats systemStats = new SystemStats(activityManager, rootStatFs);

        Object sensorManagerResult = TimeoutRunner.run(new SensorManagerProvider(context));
        SensorManager sensorManager = hc.j_2.c(sensorManagerResult) ? null : (SensorManager) sensorManagerResult;
        SensorManagerHolder sensorManagerHolder = new SensorManagerHolder(sensorManager);

        Object inputManagerResult = TimeoutRunner.run(new InputManagerProvider(context));
        InputManager inputManager = hc.j_2.c(inputManagerResult) ? null : (InputManager) inputManagerResult;
        InputManagerHolder inputManagerHolder = new InputManagerHolder(inputManager);

        ContextHolder ctxHolder = new ContextHolder(context);
        ExtraInfoSource extraInfoSource = new ExtraInfoSource();

        Object activityResult = TimeoutRunner.run(new ActivityManagerGetter(context));
        ActivityManagerHolder activityManagerHolder = new ActivityManagerHolder(hc.j_2.c(activityResult) ? null : (ActivityManager) activityResult);

        EmptyHolder emptyHolder = new EmptyHolder();
        return new DeviceSources(basicSource, systemStats, sensorManagerHolder, inputManagerHolder, ctxHolder, extraInfoSource, activityManagerHolder, emptyHolder);
    }
}
