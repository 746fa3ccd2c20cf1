/*
 * Builds a multipart text field named additionalData from the stored string, for submitStepData.
 * invoke ignores its request argument and returns a new InlineDataPart on each call.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AdditionalDataQuery extends Lambda implements Function1 {
    public final String additionalData;

    public AdditionalDataQuery(String additionalData) {
        super(1);
        this.additionalData = additionalData;
    }

    @Override
    public Object invoke(Object request) {
        return new InlineDataPart(additionalData, "additionalData", null, "text/plain; charset=utf-8", "form-data; name=\"additionalData\"");
    }
}
