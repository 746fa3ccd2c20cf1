package com.jaltezo.sdk.repository;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.Reader;

/**
 * Only the Reader overload parses, via gson into ProcessStepAsyncResponse. The other overloads
 * hand off to e6.b0_2.a_2 with this instance. Gson returns null for an empty reader.
 */
public final class ProcessStepResponseDeserializer implements e6.b0_2 {
    public final Gson gson;

    public ProcessStepResponseDeserializer(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object deserialize(e6.a0_2 response) {
        return e6.b0_2.a_2.a(this, response);
    }

    @Override
    public Object deserialize(InputStream inputStream) {
        return e6.b0_2.a_2.b(this, inputStream);
    }

    @Override
    public Object deserialize(Reader reader) {
        return gson.fromJson(reader, new ProcessStepResponseType().getType());
    }

    @Override
    public Object deserialize(String content) {
        return e6.b0_2.a_2.c(this, content);
    }

    @Override
    public Object deserialize(byte[] bytes) {
        return e6.b0_2.a_2.d(this, bytes);
    }
}
