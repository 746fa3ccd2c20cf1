/*
 * Lists the name of each sensor the SensorManager reports, in the list's order, or gives
 * MissingServiceError when no manager was had.
 */
package device.probe;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import java.util.ArrayList;

public final class SensorManagerHolder {
    public final SensorManager sensorManager;

    public SensorManagerHolder(final SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    /**
     * The names of the device's sensors.
     */
    public AbstractResultBase sensorNames() {
        if (sensorManager == null) {
            return new ErrorResult(MissingServiceError.INSTANCE);
        }
        ArrayList<String> names = new ArrayList<>();
        // TYPE_ALL asks for sensors of every type; two sensors sharing a name stay as two entries.
        for (Sensor sensor : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
            names.add(sensor.getName());
        }
        return new OkResult(names);
    }
}
