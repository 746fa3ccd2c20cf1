/*
 * A shared, stateless no-argument function whose every call returns the string "power".
 */
package device.probe;

import kotlin.jvm.functions.Function0;

public final class PowerKeyProvider implements Function0<String> {
    public static final PowerKeyProvider INSTANCE = new PowerKeyProvider();

    @Override
    public String invoke() {
        return "power";
    }
}
