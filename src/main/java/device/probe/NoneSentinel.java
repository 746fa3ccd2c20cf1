/*
 * ValueStatus that ProbeConfig.add gives a signal whose collected value is null.
 */
package device.probe;

public final class NoneSentinel extends ValueStatus {
    public static final NoneSentinel INSTANCE = new NoneSentinel();

    public NoneSentinel() {
        super(-1, 0);
    }
}
