package com.jaltezo.sdk.repository;

public final class IsSkippedParam extends wc.l_2 implements vc.l_2 {
    public static final IsSkippedParam INSTANCE = new IsSkippedParam();

    public IsSkippedParam() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        wc.k_2.f((e6.v_2) request, "it");
        // Skipping is flagged with "1", whereas isJaltezoSdk uses "true"; the two encodings differ.
        return new e6.s_2("1", "isSkipped", null, null, null, 28, null);
    }
}
