package device.probe;

import java.util.UUID;
import kotlin.jvm.functions.Function0;

/**
 * Makes a fresh random key each time it is invoked.
 */
public final class KeyProvider implements Function0<String> {
    public static final KeyProvider INSTANCE = new KeyProvider();

    @Override
    public String invoke() {
        return UUID.randomUUID().toString();
    }
}
