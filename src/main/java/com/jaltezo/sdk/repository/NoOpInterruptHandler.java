/*
 * A one-argument Kotlin function on a Request that rejects a null argument and otherwise does
 * nothing, returning Unit.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.Request;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NoOpInterruptHandler extends Lambda implements Function1 {
    /**
     * It holds no state, so one shared instance can serve every caller.
     */
    public static final NoOpInterruptHandler INSTANCE = new NoOpInterruptHandler();
    public NoOpInterruptHandler() {super(1);}
    @Override
    public Object invoke(Object obj) {
        Request it = (Request) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }
}
