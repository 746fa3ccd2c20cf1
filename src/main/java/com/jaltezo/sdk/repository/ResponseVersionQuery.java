package com.jaltezo.sdk.repository;

/**
 * Adds response_version with the fixed value 3, for processStep.
 */
public final class ResponseVersionQuery extends wc.l_2 implements vc.l_2 {
    public static final ResponseVersionQuery INSTANCE = new ResponseVersionQuery();

    public ResponseVersionQuery() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        return new e6.s_2("3", "response_version", null, null, null, 28, null);
    }
}
