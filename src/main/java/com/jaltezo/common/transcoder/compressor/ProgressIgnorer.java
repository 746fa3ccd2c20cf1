package com.jaltezo.common.transcoder.compressor;

import hc.t;

import wc.l_2;

public final class ProgressIgnorer extends l_2 implements vc.l_2 {
    public static final ProgressIgnorer INSTANCE = new ProgressIgnorer();

    public ProgressIgnorer() {
        super(1);
    }

    /**
     * Progress is read as a float and discarded. A non-Number argument throws ClassCastException.
     */
    public Object invoke(Object progress) {
        ((Number)progress).floatValue();
        return t.a;
    }
}
