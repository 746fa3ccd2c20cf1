/*
 * Turns a Fuel response body into a JourneySummaryInternal using the Gson instance passed to the
 * constructor. Only the Reader overload parses anything, handing Gson the type held by
 * JourneySummaryToken. Every other overload checks its argument for null and then defers to the
 * ResponseDeserializable default implementation, which routes the body to an overload that returns
 * a value.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.Response;
import com.github.kittinunf.fuel.core.ResponseDeserializable;
import com.google.gson.Gson;
import com.jaltezo.sdk.data.models.JourneySummaryInternal;

import java.io.InputStream;
import java.io.Reader;
import kotlin.jvm.internal.Intrinsics;

public final class JourneySummaryDeserializer implements ResponseDeserializable<JourneySummaryInternal> {
    /**
     * The parser used for every call; its adapters and naming policy decide how JSON fields map
     * onto the model.
     */
    public final Gson gson;
    public JourneySummaryDeserializer(Gson gson) {
        this.gson = gson;
    }

    @Override
    public JourneySummaryInternal deserialize(Response response) {
        Intrinsics.checkNotNullParameter(response, "response");
        return (JourneySummaryInternal) ResponseDeserializable.DefaultImpls.deserialize(this, response);
    }

    @Override
    public JourneySummaryInternal deserialize(InputStream inputStream) {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        return (JourneySummaryInternal) ResponseDeserializable.DefaultImpls.deserialize(this, inputStream);
    }

    @Override
    public JourneySummaryInternal deserialize(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        return (JourneySummaryInternal) ResponseDeserializable.DefaultImpls.deserialize(this, bytes);
    }

    @Override
    public JourneySummaryInternal deserialize(Reader reader) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        // A new token on each call supplies the target type. Gson leaves fields missing from the
        // JSON at their Java defaults, so callers see null fields rather than an error.
        return gson.fromJson(reader, new JourneySummaryToken().getType());
    }

    @Override
    public JourneySummaryInternal deserialize(String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        return (JourneySummaryInternal) ResponseDeserializable.DefaultImpls.deserialize(this, content);
    }
}
