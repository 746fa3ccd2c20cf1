/*
 * Option whose key "sensorSettings" names the RecordStore entry that ProbeConfig builds for sensor
 * records.
 */
package device.probe;

public final class SensorSettingsOption extends SingletonOption {

    public static final SensorSettingsOption INSTANCE = new SensorSettingsOption();

    public SensorSettingsOption() {
        super(0);
    }

    @Override
    public String key() {
        return "sensorSettings";
    }
}
