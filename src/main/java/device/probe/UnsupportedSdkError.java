package device.probe;

/**
 * The device's Android version is too old for the probe.
 */
public final class UnsupportedSdkError {
    public static final UnsupportedSdkError INSTANCE = new UnsupportedSdkError();

    @Override
    public String toString() {
        return "UnsupportedSdkError";
    }
}
