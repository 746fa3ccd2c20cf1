package device.probe;

/**
 * Its key names the stored SettingsStore record in ProbeConfig.
 */
public final class SingletonOptionL extends SingletonOption {

    public static final SingletonOptionL INSTANCE = new SingletonOptionL();

    public SingletonOptionL() {
        super(0);
    }

    @Override
    public String key() {
        return "sensorSettings";
    }
}
