package device.probe;

/**
 * The version of the probe library's data; ProbeConfig keeps its key as sdkVersion.
 */
public final class ProbeDataVersion {
    public static final ProbeDataVersion INSTANCE = new ProbeDataVersion();

    public String key() {
        return "1.0";
    }
}
