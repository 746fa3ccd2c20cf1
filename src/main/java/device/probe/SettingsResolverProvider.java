/*
 * A ContextLookup that passes no class and returns the Context's ContentResolver from lookUp.
 */
package device.probe;

import android.content.Context;

public final class SettingsResolverProvider extends ContextLookup {
    public SettingsResolverProvider(final Context context) {
        super(context, null);
    }

    @Override
    protected Object lookUp() {
        return context.getContentResolver();
    }
}
