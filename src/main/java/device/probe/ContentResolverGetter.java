/*
 * Passes no service class to ContextLookup and overrides lookUp to return the Context's
 * ContentResolver instead.
 */
package device.probe;

import android.content.Context;

public final class ContentResolverGetter extends ContextLookup {
    public ContentResolverGetter(final Context context) {
        super(context, null);
    }

    @Override
    protected Object lookUp() {
        return context.getContentResolver();
    }
}
