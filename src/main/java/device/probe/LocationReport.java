package device.probe;

import java.util.List;

/**
 * Where a fix was, as GeocoderLocator resolves it: the country codes of its addresses, whether it
 * came from a mock provider, the place it was asked for, and its age in milliseconds.
 */
public final class LocationReport {
    public final List countryCodes;
    public final boolean isMock;
    public final String place;
    public final long ageMs;

    public LocationReport(final List countryCodes, final boolean isMock, final String place, final long ageMs) {
        this.countryCodes = countryCodes;
        this.isMock = isMock;
        this.place = place;
        this.ageMs = ageMs;
    }
}
