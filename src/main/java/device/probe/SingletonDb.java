package device.probe;

/**
 * The version of the probe library's data; ProbeConfig keeps its key as sdkVersion.
 */
public final class SingletonDb {
    public static final SingletonDb INSTANCE = new SingletonDb();

    public String key() {
        return "1.0";
    }
}
