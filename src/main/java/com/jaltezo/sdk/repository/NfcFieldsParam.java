/*
 * Supplies the nfcFields text part of a multipart form from a string captured at construction.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NfcFieldsParam extends Lambda implements Function1 {
    public final String nfcFields;

    public NfcFieldsParam(String nfcFields) {
        super(1);
        this.nfcFields = nfcFields;
    }

    @Override
    public Object invoke(Object request) {
        Intrinsics.checkNotNullParameter((Request) request, "it");
        // The string goes out as one plain-text part. Any structure inside it is left to whoever
        // built the string.
        return new InlineDataPart(this.nfcFields, "nfcFields", null, "text/plain; charset=utf-8", "form-data; name=\"nfcFields\"");
    }
}
