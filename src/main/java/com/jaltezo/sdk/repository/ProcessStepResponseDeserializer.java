package com.jaltezo.sdk.repository;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.Reader;
import com.github.kittinunf.fuel.core.Response;
import com.github.kittinunf.fuel.core.ResponseDeserializable;

/**
 * Only the Reader overload parses, via gson into ProcessStepAsyncResponse. The other overloads
 * hand off to ResponseDeserializable.DefaultImpls with this instance. Gson returns null for an empty reader.
 */
public final class ProcessStepResponseDeserializer implements ResponseDeserializable {
    public final Gson gson;

    public ProcessStepResponseDeserializer(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object deserialize(Response response) {
        return ResponseDeserializable.DefaultImpls.deserialize(this, response);
    }

    @Override
    public Object deserialize(InputStream inputStream) {
        return ResponseDeserializable.DefaultImpls.deserialize(this, inputStream);
    }

    @Override
    public Object deserialize(Reader reader) {
        return gson.fromJson(reader, new ProcessStepResponseType().getType());
    }

    @Override
    public Object deserialize(String content) {
        return ResponseDeserializable.DefaultImpls.deserialize(this, content);
    }

    @Override
    public Object deserialize(byte[] bytes) {
        return ResponseDeserializable.DefaultImpls.deserialize(this, bytes);
    }
}
