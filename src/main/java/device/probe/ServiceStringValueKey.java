/*
 * Shared holder whose key() always gives the string "carrier".
 */
package device.probe;

public final class ServiceStringValueKey {
    public static final ServiceStringValueKey INSTANCE = new ServiceStringValueKey();

    public String key() {
        return "carrier";
    }
}
