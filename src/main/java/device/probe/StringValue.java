/*
 * JsonWrapper for the time-zone ID, keyed by StringValueKey's key.
 */
package device.probe;

public final class StringValue extends JsonWrapper {
    public StringValue(String timeZone, ValueStatus status) {
        super(StringValueKey.INSTANCE.key(), timeZone, status);
    }
}
