package device.probe;

import android.content.Context;
import java.io.File;

/**
 * The folder, in the app's private files, where ProbeConfig's PathByteStorage keeps its data.
 */
public final class StoragePathGetter extends ContextLookup {
    public StoragePathGetter(final Context context) {
        super(context, null);
    }

    @Override
    protected Object lookUp() {
        return new File(context.getFilesDir(), "probe").getPath();
    }
}
