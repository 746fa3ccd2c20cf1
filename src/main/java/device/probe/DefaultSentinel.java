/*
 * Single shared SentinelBase instance, built through SentinelBase's int constructor.
 */
package device.probe;

public final class DefaultSentinel extends SentinelBase {
    public static final DefaultSentinel INSTANCE = new DefaultSentinel();

    public DefaultSentinel() {
        super(0);
    }
}
