/*
 * A shared, stateless no-argument function whose every call returns the string "maxDelay".
 */
package device.probe;

import kotlin.jvm.functions.Function0;

public final class MaxDelayKeyProvider implements Function0<String> {
    public static final MaxDelayKeyProvider INSTANCE = new MaxDelayKeyProvider();

    @Override
    public String invoke() {
        return "maxDelay";
    }
}
