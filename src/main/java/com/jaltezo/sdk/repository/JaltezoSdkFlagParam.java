package com.jaltezo.sdk.repository;

public final class JaltezoSdkFlagParam extends wc.l_2 implements vc.l_2 {
    public static final JaltezoSdkFlagParam INSTANCE = new JaltezoSdkFlagParam();

    public JaltezoSdkFlagParam() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        wc.k_2.f((e6.v_2) request, "it");
        // The flag is the literal string "true", paired with "isJaltezoSdk" unchanged on every
        // call.
        return new e6.s_2("true", "isJaltezoSdk", null, null, null, 28, null);
    }
}
