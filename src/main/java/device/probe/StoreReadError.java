package device.probe;

/**
 * SettingsStore's error when its stored state can't be read.
 */
public final class StoreReadError extends StoreError {
    public static final StoreReadError INSTANCE = new StoreReadError();

    public StoreReadError() {
        super(null);
    }
}
