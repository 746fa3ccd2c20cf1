/*
 * A shared, stateless no-argument function whose every call returns the string "version".
 */
package device.probe;

import kotlin.jvm.functions.Function0;

public final class VersionKeyProvider implements Function0<String> {
    public static final VersionKeyProvider INSTANCE = new VersionKeyProvider();

    @Override
    public String invoke() {
        return "version";
    }
}
