/*
 * A shared, stateless no-argument function whose every call returns the string "minDelay".
 */
package device.probe;

import kotlin.jvm.functions.Function0;

public final class MinDelayKeyProvider implements Function0<String> {
    public static final MinDelayKeyProvider INSTANCE = new MinDelayKeyProvider();

    @Override
    public String invoke() {
        return "minDelay";
    }
}
