/*
 * Wraps the caller's reference number as a multipart text field for startJourney.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Adds referenceNo. It is built only when JalteZoInternal.referenceId is non-null.
 */
public final class ReferenceNoQuery extends Lambda implements Function1 {
    public final String referenceNo;

    public ReferenceNoQuery(String referenceNo) {
        super(1);
        this.referenceNo = referenceNo;
    }

    @Override
    public Object invoke(Object request) {
        // The field name is referenceNo, although startJourney reads the value from
        // JalteZoInternal.referenceId. The string is sent unchanged.
        return new InlineDataPart(referenceNo, "referenceNo", null, "text/plain; charset=utf-8", "form-data; name=\"referenceNo\"");
    }
}
