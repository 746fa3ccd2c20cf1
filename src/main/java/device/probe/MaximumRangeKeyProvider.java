/*
 * A shared, stateless no-argument function whose every call returns the string "maximumRange".
 */
package device.probe;

import kotlin.jvm.functions.Function0;

public final class MaximumRangeKeyProvider implements Function0<String> {
    public static final MaximumRangeKeyProvider INSTANCE = new MaximumRangeKeyProvider();

    @Override
    public String invoke() {
        return "maximumRange";
    }
}
