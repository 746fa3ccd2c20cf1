/*
 * Single shared BaseValue instance, built through BaseValue's int constructor.
 */
package device.probe;

public final class DefaultBaseValue extends BaseValue {
    public static final DefaultBaseValue INSTANCE = new DefaultBaseValue();

    public DefaultBaseValue() {
        super(0);
    }
}
