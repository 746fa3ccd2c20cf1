/*
 * Tests whether a Number is zero; SystemStats uses it to turn a reported size of 0 into null.
 */
package device.probe;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ZeroPredicate extends Lambda implements Function1 {

    public static final ZeroPredicate INSTANCE = new ZeroPredicate();

    public ZeroPredicate() {
        super(1);
    }

    // true when the given number is zero
    @Override
    public final Object invoke(Object value) {
        // longValue truncates, so a value such as 0.9 also counts as zero.
        return ((Number) value).longValue() == 0L;
    }
}
