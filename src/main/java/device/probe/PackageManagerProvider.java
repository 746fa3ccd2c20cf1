/*
 * A ContextLookup that passes no class and gets the PackageManager from its Context in lookUp.
 */
package device.probe;

import android.content.Context;

public final class PackageManagerProvider extends ContextLookup {
    public PackageManagerProvider(final Context context) {
        super(context, null);
    }

    @Override
    protected Object lookUp() {
        return context.getPackageManager();
    }
}
