package device.probe;

/**
 * Both a missing permission and a too-old Android version.
 */
public final class PermissionAndSdkError {
    public static final PermissionAndSdkError INSTANCE = new PermissionAndSdkError();

    @Override
    public String toString() {
        return "PermissionAndSdkError";
    }
}
