/*
 * Gives ContextLookup no service class; lookUp returns the Context's ContentResolver, and a null
 * one throws on invoke.
 */
package device.probe;

import android.content.Context;

public final class ContentResolverProvider extends ContextLookup {
    public ContentResolverProvider(final Context context) {
        super(context, null);
    }

    @Override
    protected Object lookUp() {
        return context.getContentResolver();
    }
}
