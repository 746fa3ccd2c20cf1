package device.probe;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ExtraInfoInvoker extends Lambda implements Function0 {
    public final ExtraInfoSource source;

    public ExtraInfoInvoker(final ExtraInfoSource source) {
        super(0);
        this.source = source;
    }

    @Override
    public final Object invoke() {
        // Defers to ExtraInfoSource.read, so the read happens only when this is invoked.
        return ExtraInfoSource.read(source);
    }
}
