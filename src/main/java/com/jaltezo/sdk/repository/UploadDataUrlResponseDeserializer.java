/*
 * Deserializes a Fuel response into an UploadDataUrlResponse with the supplied Gson. The actual
 * parsing happens in the Reader overload, which gives Gson the type captured by
 * UploadDataUrlResponseToken. The remaining overloads null-check their argument and then use the
 * ResponseDeserializable default implementation, which hands the body to an overload that produces
 * a value. UploadDataUrlHandler then decides whether the parsed URL is usable.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.Response;
import com.github.kittinunf.fuel.core.ResponseDeserializable;
import com.google.gson.Gson;
import com.jaltezo.sdk.data.models.UploadDataUrlResponse;

import java.io.InputStream;
import java.io.Reader;
import kotlin.jvm.internal.Intrinsics;

public final class UploadDataUrlResponseDeserializer implements ResponseDeserializable<UploadDataUrlResponse> {
    /**
     * Held for the lifetime of the deserializer and used for every parse.
     */
    public final Gson gson;
    public UploadDataUrlResponseDeserializer(Gson gson) {
        this.gson = gson;
    }

    @Override
    public UploadDataUrlResponse deserialize(Response response) {
        Intrinsics.checkNotNullParameter(response, "response");
        return (UploadDataUrlResponse) ResponseDeserializable.DefaultImpls.deserialize(this, response);
    }

    @Override
    public UploadDataUrlResponse deserialize(InputStream inputStream) {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        return (UploadDataUrlResponse) ResponseDeserializable.DefaultImpls.deserialize(this, inputStream);
    }

    @Override
    public UploadDataUrlResponse deserialize(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        return (UploadDataUrlResponse) ResponseDeserializable.DefaultImpls.deserialize(this, bytes);
    }

    @Override
    public UploadDataUrlResponse deserialize(Reader reader) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        // A missing uploadUrl in the JSON stays null here; UploadDataUrlHandler treats null and
        // empty alike.
        return gson.fromJson(reader, new UploadDataUrlResponseToken().getType());
    }

    @Override
    public UploadDataUrlResponse deserialize(String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        return (UploadDataUrlResponse) ResponseDeserializable.DefaultImpls.deserialize(this, content);
    }
}
