package device.probe;

import java.util.Arrays;
import java.util.List;

/**
 * A set of probe settings, kept in the order given (ProbeConfig.DEFAULT_CONFIG).
 */
public final class ProbeSettings {
    public final List<Object> values;

    public ProbeSettings(final boolean a, final long b, final int c, final int d, final boolean e, final long f, final int g,
                         final int h, final boolean i, final boolean j, final long k, final int l, final boolean m) {
        this.values = Arrays.asList(a, b, c, d, e, f, g, h, i, j, k, l, m);
    }
}
