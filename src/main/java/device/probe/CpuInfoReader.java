package device.probe;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CpuInfoReader extends Lambda implements Function0 {
    public final CpuInfoSource source;

    public CpuInfoReader(final CpuInfoSource source) {
        super(0);
        this.source = source;
    }

    @Override
    public final Object invoke() {
        // Defers to CpuInfoSource.read, so the read happens only when this is invoked.
        return CpuInfoSource.read(source);
    }
}
