/*
 * A stateless singleton whose key method always returns the name adbEnabled.
 */
package device.probe;

public final class IntegerValueKey {
    public static final IntegerValueKey INSTANCE = new IntegerValueKey();

    public String key() {
        return "adbEnabled";
    }
}
