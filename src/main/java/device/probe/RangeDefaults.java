package device.probe;

import kotlin.ranges.IntRange;

public final class RangeDefaults {
    /**
     * The Android API levels the probes cover: this library's minimum (21) up to Android 15 (35).
     */
    public static IntRange getDefaultRange() {
        return new IntRange(21, 35);
    }
}
