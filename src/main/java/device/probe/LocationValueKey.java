/*
 * Its key() gives "location", the key LocationValue hands to JsonWrapper.
 */
package device.probe;

public final class LocationValueKey {
    public static final LocationValueKey INSTANCE = new LocationValueKey();

    public String key() {
        return "location";
    }
}
