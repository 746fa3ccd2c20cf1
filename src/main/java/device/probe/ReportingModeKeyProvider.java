/*
 * A shared, stateless no-argument function whose every call returns the string "reportingMode".
 */
package device.probe;

import kotlin.jvm.functions.Function0;

public final class ReportingModeKeyProvider implements Function0<String> {
    public static final ReportingModeKeyProvider INSTANCE = new ReportingModeKeyProvider();

    @Override
    public String invoke() {
        return "reportingMode";
    }
}
