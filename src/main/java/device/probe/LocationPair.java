/*
 * Immutable pair of two strings, held in the fields first and second.
 */
package device.probe;

public final class LocationPair {

    public final String first;

    public final String second;

    public LocationPair(final String first, final String second) {
        this.first = first;
        this.second = second;
    }
}
