/*
 * Plain holder of one ContentResolver, stored as given.
 */
package device.probe;

import android.content.ContentResolver;

public final class ResolverHolder {
    public final ContentResolver resolver;

    public ResolverHolder(final ContentResolver resolver) {
        this.resolver = resolver;
    }
}
