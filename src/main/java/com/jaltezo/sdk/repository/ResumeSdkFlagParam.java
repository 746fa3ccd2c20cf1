package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Adds isJaltezoSdk with the fixed value true; it holds no state, so one shared instance serves
 * every request.
 */
public final class ResumeSdkFlagParam extends Lambda implements Function1 {
    public static final ResumeSdkFlagParam INSTANCE = new ResumeSdkFlagParam();

    public ResumeSdkFlagParam() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        return new InlineDataPart("true", "isJaltezoSdk", null, "text/plain; charset=utf-8", "form-data; name=\"isJaltezoSdk\"");
    }
}
