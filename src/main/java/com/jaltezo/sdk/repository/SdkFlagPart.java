package com.jaltezo.sdk.repository;

/**
 * Same pair as SdkFlagParam. The value is the string "true", not a boolean.
 */
public final class SdkFlagPart extends wc.l_2 implements vc.l_2 {
    public static final SdkFlagPart INSTANCE = new SdkFlagPart();

    public SdkFlagPart() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        wc.k_2.f((e6.v_2) request, "it");
        return new e6.s_2("true", "isJaltezoSdk", null, null, null, 28, null);
    }
}
