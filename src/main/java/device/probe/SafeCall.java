package device.probe;

import kotlin.jvm.functions.Function1;

public final class SafeCall {
    /**
     * Runs block with a ProviderScope through TimeoutRunner: its value or a kotlin.Result.Failure.
     * Bit 0 of defaults (Kotlin's default-argument mask) or a timeout of 0 selects
     * TimeoutRunner.DEFAULT_TIMEOUT_MS.
     */
    public static Object run(final long timeoutMs, final Function1 block, final int defaults) {
        long timeout = (defaults & 1) != 0 || timeoutMs <= 0 ? TimeoutRunner.DEFAULT_TIMEOUT_MS : timeoutMs;
        return TimeoutRunner.run(timeout, () -> block.invoke(new ProviderScope()));
    }
}
