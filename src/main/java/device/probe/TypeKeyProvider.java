/*
 * A shared, stateless no-argument function whose every call returns the string "type".
 */
package device.probe;

import kotlin.jvm.functions.Function0;

public final class TypeKeyProvider implements Function0<String> {
    public static final TypeKeyProvider INSTANCE = new TypeKeyProvider();

    @Override
    public String invoke() {
        return "type";
    }
}
