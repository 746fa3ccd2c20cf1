/*
 * Gives file-system statistics for the system partition by opening a StatFs on the root
 * directory's path; it needs no Context, so the shared INSTANCE passes null for both lookup
 * arguments.
 */
package device.probe;

import android.os.Environment;
import android.os.StatFs;

/**
 * The file-system statistics of the system partition.
 */
public final class RootStatFsProvider extends ContextLookup {
    public static final RootStatFsProvider INSTANCE = new RootStatFsProvider();

    public RootStatFsProvider() {
        super(null, null);
    }

    @Override
    protected Object lookUp() {
        return new StatFs(Environment.getRootDirectory().getPath());
    }
}
