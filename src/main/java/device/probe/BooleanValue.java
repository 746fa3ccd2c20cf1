package device.probe;

/**
 * Wraps a Boolean under the BooleanValueKey key, together with its status.
 */
public final class BooleanValue extends JsonWrapper {

    public BooleanValue(final Boolean b, final ValueStatus status) {
        super(BooleanValueKey.INSTANCE.key(), b, status);
    }
}
