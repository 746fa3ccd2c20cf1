/*
 * A shared, stateless no-argument function whose every call returns the string "name".
 */
package device.probe;

import kotlin.jvm.functions.Function0;

public final class NameKeyProvider implements Function0<String> {
    public static final NameKeyProvider INSTANCE = new NameKeyProvider();

    @Override
    public String invoke() {
        return "name";
    }
}
