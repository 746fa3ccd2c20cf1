package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.Request;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Returns Unit and leaves the request as it is; being stateless, it is shared through INSTANCE.
 */
public final class VideoUploadInterruptHandler extends Lambda implements Function1 {
    public static final VideoUploadInterruptHandler INSTANCE = new VideoUploadInterruptHandler();
    public VideoUploadInterruptHandler() {super(1);}
    @Override
    public Object invoke(Object obj) {
        Request it = (Request) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }
}
