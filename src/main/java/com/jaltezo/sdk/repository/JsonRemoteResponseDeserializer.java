/*
 * Parses a Fuel response body as JSON into a RemoteResponse through the Reader overload, using the
 * Gson passed in. The Response, InputStream, String and byte[] overloads hand this instance to
 * ResponseDeserializable.DefaultImpls instead of parsing directly.
 */
package com.jaltezo.sdk.repository;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.Reader;
import com.github.kittinunf.fuel.core.Response;
import com.github.kittinunf.fuel.core.ResponseDeserializable;
import kotlin.jvm.internal.Intrinsics;

public final class JsonRemoteResponseDeserializer implements ResponseDeserializable {
    /**
     * Held for the object's lifetime. Its settings govern how JSON fields map to RemoteResponse.
     */
    public final Gson gson;

    public JsonRemoteResponseDeserializer(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object deserialize(Response response) {
        Intrinsics.checkNotNullParameter(response, "response");
        return ResponseDeserializable.DefaultImpls.deserialize(this, response);
    }

    @Override
    public Object deserialize(InputStream inputStream) {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        return ResponseDeserializable.DefaultImpls.deserialize(this, inputStream);
    }

    @Override
    public Object deserialize(Reader reader) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        // JsonRemoteResponseType carries the target type. An empty body gives null, and malformed
        // JSON throws a syntax exception.
        return this.gson.fromJson(reader, new JsonRemoteResponseType().getType());
    }

    @Override
    public Object deserialize(String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        return ResponseDeserializable.DefaultImpls.deserialize(this, content);
    }

    @Override
    public Object deserialize(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        return ResponseDeserializable.DefaultImpls.deserialize(this, bytes);
    }
}
