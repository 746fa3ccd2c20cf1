package device.probe;

public final class ExtraInfoInvoker extends wc.l_2 implements vc.a_2 {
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
