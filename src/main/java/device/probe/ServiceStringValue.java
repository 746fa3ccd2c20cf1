/*
 * JsonWrapper for the network operator name, keyed by ServiceStringValueKey.
 */
package device.probe;

public final class ServiceStringValue extends JsonWrapper {

    public ServiceStringValue(final String carrier, final ValueStatus status) {
        super(ServiceStringValueKey.INSTANCE.key(), carrier, status);
    }
}
