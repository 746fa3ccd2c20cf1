package device.probe;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Reads global settings; the resolver is null when it could not be had.
 */
public final class SettingsResolverSource {
    public final ContentResolver resolver;

    public SettingsResolverSource(final ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * 1 when USB debugging is on, 0 when it is off or unset.
     */
    public AbstractResultBase adbEnabled() {
        if (resolver == null) {
            return new ErrorResult(MissingServiceError.INSTANCE);
        }
        return new OkResult(Settings.Global.getInt(resolver, Settings.Global.ADB_ENABLED, 0));
    }
}
