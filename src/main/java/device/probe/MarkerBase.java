package device.probe;

public abstract class MarkerBase {
    /**
     * The marker argument is ignored, as in AbstractTask.
     */
    public MarkerBase(final int marker) {
    }
}
