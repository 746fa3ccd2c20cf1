package device.probe;

import kotlin.Result;

public final class Outcome {
    /**
     * The outcome itself, or defaultValue when it is a kotlin.Result.Failure.
     */
    public static Object getOrDefault(final Object outcome, final Object defaultValue) {
        return outcome instanceof Result.Failure ? defaultValue : outcome;
    }
}
