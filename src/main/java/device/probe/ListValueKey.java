/*
 * Shared holder whose key() always gives the string "sensors".
 */
package device.probe;

public final class ListValueKey {
    public static final ListValueKey INSTANCE = new ListValueKey();

    public String key() {
        return "sensors";
    }
}
