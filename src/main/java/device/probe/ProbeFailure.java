package device.probe;

/**
 * A probe that threw, kept as the cause. The int is Kotlin's default-argument mask and is not used.
 */
public class ProbeFailure extends Exception {
    public ProbeFailure(final Throwable cause, final int defaults) {
        super(cause);
    }
}
