package device.probe;

public abstract class BaseValue {
    /**
     * The marker argument is ignored, as in AbstractTask.
     */
    public BaseValue(final int marker) {
    }
}
