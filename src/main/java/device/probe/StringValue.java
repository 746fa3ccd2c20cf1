package device.probe;

/**
 * Wraps a string under the StringValueKey key, together with its ValueStatus.
 */
public final class StringValue extends JsonWrapper {
    public StringValue(String s, ValueStatus status) {
        super(StringValueKey.INSTANCE.key(), s, status);
    }
}
