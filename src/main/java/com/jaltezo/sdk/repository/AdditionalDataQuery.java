package com.jaltezo.sdk.repository;

/**
 * Adds additionalData under that key, passing the value through unchanged, null included.
 */
public final class AdditionalDataQuery extends wc.l_2 implements vc.l_2 {
    public final String additionalData;

    public AdditionalDataQuery(String additionalData) {
        super(1);
        this.additionalData = additionalData;
    }

    @Override
    public Object invoke(Object request) {
        return new e6.s_2(additionalData, "additionalData", null, null, null, 28, null);
    }
}
