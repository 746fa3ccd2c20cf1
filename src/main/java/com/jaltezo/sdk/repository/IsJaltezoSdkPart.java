package com.jaltezo.sdk.repository;

/**
 * Stateless, so INSTANCE can be shared: invoke reads nothing but its argument.
 */
public final class IsJaltezoSdkPart extends wc.l_2 implements vc.l_2 {
    public static final IsJaltezoSdkPart INSTANCE = new IsJaltezoSdkPart();

    public IsJaltezoSdkPart() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        wc.k_2.f((e6.v_2) request, "it");
        return new e6.s_2("true", "isJaltezoSdk", null, null, null, 28, null);
    }
}
