/*
 * A stateless singleton whose key method always returns the name vpnActive.
 */
package device.probe;

public final class BooleanValueKey {
    public static final BooleanValueKey INSTANCE = new BooleanValueKey();

    public String key() {
        return "vpnActive";
    }
}
