/*
 * A ContextLookup given the Context and the SensorManager class; it adds nothing more.
 */
package device.probe;

import android.content.Context;
import android.hardware.SensorManager;

public final class SensorManagerProvider extends ContextLookup {
    public SensorManagerProvider(final Context context) {
        super(context, SensorManager.class);
    }
}
