/*
 * Progress callback that receives each progress value and discards it.
 */
package com.jaltezo.common.transcoder.compressor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ProgressIgnorer extends Lambda implements Function1 {
    public static final ProgressIgnorer INSTANCE = new ProgressIgnorer();

    public ProgressIgnorer() {
        super(1);
    }

    public Object invoke(Object progress) {
        ((Number)progress).floatValue();
        return Unit.INSTANCE;
    }
}
