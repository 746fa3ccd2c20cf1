package device.probe;

public final class NonZeroPredicate extends wc.l_2 implements vc.l_2 {

    public static final NonZeroPredicate INSTANCE = new NonZeroPredicate();

    public NonZeroPredicate() {
        super(1);
    }

    // true when the given number is zero
    @Override
    public final Object invoke(Object value) {
        // Input must be a Number. longValue truncates first, so 0.5 also counts as zero.
        return ((Number) value).longValue() == 0L;
    }
}
