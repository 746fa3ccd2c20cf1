/*
 * Abstract base; the int constructor discards its argument and simply chains to the no-argument
 * constructor.
 */
package device.probe;

public abstract class AbstractTask {
    public AbstractTask() {}

    public AbstractTask(int marker) {
        this();
    }
}
