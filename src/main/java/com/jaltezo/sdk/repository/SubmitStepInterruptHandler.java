package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.Request;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * A stateless callback that only null-checks the request and returns Unit; share the single
 * INSTANCE.
 */
public final class SubmitStepInterruptHandler extends Lambda implements Function1 {
    public static final SubmitStepInterruptHandler INSTANCE = new SubmitStepInterruptHandler();
    public SubmitStepInterruptHandler() {super(1);}
    @Override
    public Object invoke(Object obj) {
        Request it = (Request) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }
}
