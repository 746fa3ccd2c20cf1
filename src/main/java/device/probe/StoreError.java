package device.probe;

/**
 * Why RecordStore could not read or write its records; cause is null when nothing more is known.
 */
public class StoreError {
    public final Throwable cause;

    public StoreError(final Throwable cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + (cause == null ? "" : ": " + cause);
    }
}
