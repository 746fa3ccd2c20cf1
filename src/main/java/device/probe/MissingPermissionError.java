package device.probe;

/**
 * The app lacks a permission the probe needs.
 */
public final class MissingPermissionError {
    public static final MissingPermissionError INSTANCE = new MissingPermissionError();

    @Override
    public String toString() {
        return "MissingPermissionError";
    }
}
