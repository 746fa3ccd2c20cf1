package com.jaltezo.sdk.repository;

public final class UnitResultMapper extends wc.l_2 implements vc.l_2 {
    public static final UnitResultMapper INSTANCE = new UnitResultMapper();

    public UnitResultMapper() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        wc.k_2.f((e6.v_2) request, "it");
        // Ignores the request after the cast and always returns hc.t.a.
        return hc.t.a;
    }
}
