/*
 * Opens a StatFs on the app's private files directory; unlike RootStatFsProvider it needs the
 * Context.
 */
package device.probe;

import android.content.Context;
import android.os.StatFs;

public final class StorageStatFsProvider extends ContextLookup {
    public StorageStatFsProvider(final Context context) {
        super(context, null);
    }

    @Override
    protected Object lookUp() {
        return new StatFs(context.getFilesDir().getPath());
    }
}
