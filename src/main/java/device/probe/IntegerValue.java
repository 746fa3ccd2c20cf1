/*
 * JsonWrapper for the ADB setting read through SettingsResolverSource, keyed by IntegerValueKey.
 */
package device.probe;

public final class IntegerValue extends JsonWrapper {
    public IntegerValue(Integer adbEnabled, ValueStatus status) {
        super(IntegerValueKey.INSTANCE.key(), adbEnabled, status);
    }
}
