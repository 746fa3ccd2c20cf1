/*
 * Wraps the value() of a LocationInfo under LocationValueKey's key; a null LocationInfo throws.
 */
package device.probe;

public final class LocationValue extends JsonWrapper {

    public LocationValue(final LocationInfo locationInfo, final ValueStatus status) {
        super(LocationValueKey.INSTANCE.key(), locationInfo.value(), status);
    }
}
