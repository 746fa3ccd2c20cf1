package device.probe;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Reads secure settings; the resolver is null when it could not be had.
 */
public final class ContentResolverSource {
    public final ContentResolver resolver;

    public ContentResolverSource(final ContentResolver resolver) {
        this.resolver = resolver;
    }

    public AbstractResultBase androidId() {
        if (resolver == null) {
            return new ErrorResult(MissingServiceError.INSTANCE);
        }
        return new OkResult(Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID));
    }
}
