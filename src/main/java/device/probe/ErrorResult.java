/*
 * The failure form of AbstractResultBase. It holds an error of any type, and its toString prints
 * that error after "error: ".
 */
package device.probe;

public final class ErrorResult extends AbstractResultBase {
    public final Object error;

    public ErrorResult(final Object error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "error: " + error;
    }
}
