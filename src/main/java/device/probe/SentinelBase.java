package device.probe;

public abstract class SentinelBase {
    /**
     * The marker argument is ignored, as in AbstractTask.
     */
    public SentinelBase(final int marker) {
    }
}
