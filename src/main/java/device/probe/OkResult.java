/*
 * A successful result holding any value, null included; toString shows the value or "null".
 */
package device.probe;

public final class OkResult extends AbstractResultBase {
    public final Object value;

    public OkResult(final Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
