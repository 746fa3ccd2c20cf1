package device.probe;

/**
 * The system service the probe reads could not be had.
 */
public final class MissingServiceError {
    public static final MissingServiceError INSTANCE = new MissingServiceError();

    @Override
    public String toString() {
        return "MissingServiceError";
    }
}
