/*
 * A SingletonOption that does not override key(), so its key is "LogLevelOption".
 */
package device.probe;

/**
 * ProbeConfig's default option.
 */
public final class LogLevelOption extends SingletonOption {
    public static final LogLevelOption INSTANCE = new LogLevelOption();

    public LogLevelOption() {
        super(0);
    }
}
