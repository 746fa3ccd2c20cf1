/*
 * A shared, stateless no-argument function whose every call returns the string "vendor".
 */
package device.probe;

import kotlin.jvm.functions.Function0;

public final class VendorKeyProvider implements Function0<String> {
    public static final VendorKeyProvider INSTANCE = new VendorKeyProvider();

    @Override
    public String invoke() {
        return "vendor";
    }
}
