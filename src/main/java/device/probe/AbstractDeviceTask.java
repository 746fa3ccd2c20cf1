/*
 * Abstract base whose int constructor ignores its argument and delegates to the no-argument one.
 */
package device.probe;

public abstract class AbstractDeviceTask {
    public AbstractDeviceTask() {}

    public AbstractDeviceTask(int marker) {
        this();
    }
}
