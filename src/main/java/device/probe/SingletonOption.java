package device.probe;

/**
 * An option shared through its subclass's INSTANCE, known by its key.
 */
public abstract class SingletonOption {
    /**
     * The marker argument is ignored, as in AbstractTask.
     */
    public SingletonOption(final int marker) {
    }

    /**
     * The class's name, unless the option names itself.
     */
    public String key() {
        return getClass().getSimpleName();
    }
}
