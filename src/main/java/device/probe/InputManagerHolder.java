/*
 * Lists the names of the device's input devices from an InputManager that may be null. With no
 * manager it returns an ErrorResult holding MissingServiceError; otherwise it returns an OkResult
 * with the list, which is empty when no ids are reported.
 */
package device.probe;

import android.hardware.input.InputManager;
import android.view.InputDevice;
import java.util.ArrayList;

public final class InputManagerHolder {
    public final InputManager inputManager;

    public InputManagerHolder(final InputManager inputManager) {
        this.inputManager = inputManager;
    }

    /**
     * The names of the input devices (keyboards, touch screens, buttons) the device has.
     */
    public AbstractResultBase inputDeviceNames() {
        if (inputManager == null) {
            return new ErrorResult(MissingServiceError.INSTANCE);
        }
        ArrayList<String> names = new ArrayList<>();
        for (int id : inputManager.getInputDeviceIds()) {
            InputDevice device = inputManager.getInputDevice(id);
            // getInputDevice gives null for an id with no device behind it, and such ids are
            // skipped so the list never holds a null name.
            if (device != null) {
                names.add(device.getName());
            }
        }
        return new OkResult(names);
    }
}
