package com.jaltezo.sdk.repository;

/**
 * Adds isJaltezoSdk with the fixed value true; it holds no state, so one shared instance serves
 * every request.
 */
public final class JaltezoSdkHeaderQuery extends wc.l_2 implements vc.l_2 {
    public static final JaltezoSdkHeaderQuery INSTANCE = new JaltezoSdkHeaderQuery();

    public JaltezoSdkHeaderQuery() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        return new e6.s_2("true", "isJaltezoSdk", null, null, null, 28, null);
    }
}
