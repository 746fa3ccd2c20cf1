package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.Request;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AcknowledgeUploadInterruptHandler extends Lambda implements Function1 {
    public static final AcknowledgeUploadInterruptHandler INSTANCE = new AcknowledgeUploadInterruptHandler();

    public AcknowledgeUploadInterruptHandler() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        Intrinsics.checkNotNullParameter((Request) request, "it");
        // Ignores the request after the cast and always returns Unit.INSTANCE.
        return Unit.INSTANCE;
    }
}
