/*
 * A shared, stateless no-argument function whose every call returns the string "resolution".
 */
package device.probe;

import kotlin.jvm.functions.Function0;

public final class ResolutionKeyProvider implements Function0<String> {
    public static final ResolutionKeyProvider INSTANCE = new ResolutionKeyProvider();

    @Override
    public String invoke() {
        return "resolution";
    }
}
