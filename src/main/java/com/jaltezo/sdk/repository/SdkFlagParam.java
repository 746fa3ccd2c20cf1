package com.jaltezo.sdk.repository;

/**
 * Shared stateless instance; every call yields the string "true" paired with the name
 * "isJaltezoSdk".
 */
public final class SdkFlagParam extends wc.l_2 implements vc.l_2 {
    public static final SdkFlagParam INSTANCE = new SdkFlagParam();

    public SdkFlagParam() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        wc.k_2.f((e6.v_2) request, "it");
        return new e6.s_2("true", "isJaltezoSdk", null, null, null, 28, null);
    }
}
