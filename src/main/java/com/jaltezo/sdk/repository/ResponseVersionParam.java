package com.jaltezo.sdk.repository;

public final class ResponseVersionParam extends wc.l_2 implements vc.l_2 {
    public static final ResponseVersionParam INSTANCE = new ResponseVersionParam();

    public ResponseVersionParam() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        wc.k_2.f((e6.v_2) request, "it");
        // The version is the fixed string "3". It is not read from any response or setting.
        return new e6.s_2("3", "responseVersion", null, null, null, 28, null);
    }
}
