/*
 * Supplies a constant responseVersion text field through a stateless singleton lambda.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ResponseVersionParam extends Lambda implements Function1 {
    /**
     * A single shared instance, since invoke reads no state.
     */
    public static final ResponseVersionParam INSTANCE = new ResponseVersionParam();

    public ResponseVersionParam() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        Intrinsics.checkNotNullParameter((Request) request, "it");
        // The value is the fixed string "3", so changing it changes every form that uses this
        // part.
        return new InlineDataPart("3", "responseVersion", null, "text/plain; charset=utf-8", "form-data; name=\"responseVersion\"");
    }
}
