package com.jaltezo.sdk.repository;

/**
 * Produces the same "true"/"isJaltezoSdk" pair as SdkFlagParam. Editing one leaves the others
 * unchanged.
 */
public final class IsJaltezoSdkParam extends wc.l_2 implements vc.l_2 {
    public static final IsJaltezoSdkParam INSTANCE = new IsJaltezoSdkParam();

    public IsJaltezoSdkParam() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        wc.k_2.f((e6.v_2) request, "it");
        return new e6.s_2("true", "isJaltezoSdk", null, null, null, 28, null);
    }
}
