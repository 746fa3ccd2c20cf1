/*
 * Looks up the InputManager system service through ContextLookup; a missing service throws.
 */
package device.probe;

import android.content.Context;
import android.hardware.input.InputManager;

public final class InputManagerProvider extends ContextLookup {
    public InputManagerProvider(final Context context) {
        super(context, InputManager.class);
    }
}
