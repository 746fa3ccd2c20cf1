package com.jaltezo.sdk.repository;

/**
 * Adds referenceNo. It is built only when JalteZoInternal.referenceId is non-null.
 */
public final class ReferenceNoQuery extends wc.l_2 implements vc.l_2 {
    public final String referenceNo;

    public ReferenceNoQuery(String referenceNo) {
        super(1);
        this.referenceNo = referenceNo;
    }

    @Override
    public Object invoke(Object request) {
        return new e6.s_2(referenceNo, "referenceNo", null, null, null, 28, null);
    }
}
