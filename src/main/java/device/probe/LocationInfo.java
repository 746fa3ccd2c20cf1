package device.probe;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A location signal: the report of the newest fix, or null when there was no fix.
 */
public final class LocationInfo {
    public final LocationReport report;

    public LocationInfo(final LocationReport report) {
        this.report = report;
    }

    /**
     * The report as a map of its fields, or null.
     */
    public Map<String, Object> value() {
        if (report == null) {
            return null;
        }
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("countryCodes", report.countryCodes);
        value.put("mock", report.isMock);
        value.put("place", report.place);
        value.put("ageMs", report.ageMs);
        return value;
    }
}
