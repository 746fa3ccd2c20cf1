/*
 * Holds a key that KeyProvider computes lazily, once, on first access.
 */
package device.probe;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class KeyHolder {
    public final Lazy key = LazyKt.lazy(KeyProvider.INSTANCE);
}
