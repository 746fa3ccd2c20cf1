/*
 * JsonWrapper for the VPN flag, keyed by BooleanValueKey's key.
 */
package device.probe;

public final class BooleanValue extends JsonWrapper {

    public BooleanValue(final Boolean vpnActive, final ValueStatus status) {
        super(BooleanValueKey.INSTANCE.key(), vpnActive, status);
    }
}
