/*
 * Keeps three sources together: the global-settings reader, the ContentResolverSource and the
 * DrmDeviceId, each stored as given with no null check.
 */
package device.probe;

public final class SettingsSources {
    public final SettingsResolverSource settingsResolverSource;
    public final ContentResolverSource contentResolverSource;
    public final DrmDeviceId drmDeviceId;

    public SettingsSources(final SettingsResolverSource settingsResolverSource, final ContentResolverSource contentResolverSource, final DrmDeviceId drmDeviceId) {
        this.settingsResolverSource = settingsResolverSource;
        this.contentResolverSource = contentResolverSource;
        this.drmDeviceId = drmDeviceId;
    }
}
