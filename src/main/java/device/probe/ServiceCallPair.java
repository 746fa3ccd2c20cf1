/*
 * Immutable pair bundling a PrimaryService with a SecondaryService; both references are stored as
 * given.
 */
package device.probe;

public final class ServiceCallPair {
    public final PrimaryService primary;
    public final SecondaryService secondary;

    public ServiceCallPair(final PrimaryService primary, final SecondaryService secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
