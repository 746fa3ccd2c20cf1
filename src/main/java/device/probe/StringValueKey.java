/*
 * Shared holder whose key() always gives the string "timeZone".
 */
package device.probe;

public final class StringValueKey {
    public static final StringValueKey INSTANCE = new StringValueKey();

    public String key() {
        return "timeZone";
    }
}
