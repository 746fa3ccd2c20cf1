package device.probe;

public final class EmptyCpuInfoPredicate extends wc.l_2 implements vc.l_2 {

    public static final EmptyCpuInfoPredicate INSTANCE = new EmptyCpuInfoPredicate();

    public EmptyCpuInfoPredicate() {
        super(1);
    }

    @Override
    public final Object invoke(Object input) {
        // Input must be a CpuInfo. The result comes from comparing it against CpuInfo.EMPTY.
        return wc.k_2.b((CpuInfo) input, CpuInfo.EMPTY);
    }
}
