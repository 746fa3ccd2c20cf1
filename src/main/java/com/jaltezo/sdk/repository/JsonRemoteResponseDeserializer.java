package com.jaltezo.sdk.repository;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.Reader;

public final class JsonRemoteResponseDeserializer implements e6.b0_2 {
    public final Gson gson;

    public JsonRemoteResponseDeserializer(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object deserialize(e6.a0_2 response) {
        wc.k_2.f(response, "response");
        return e6.b0_2.a_2.a(this, response);
    }

    @Override
    public Object deserialize(InputStream inputStream) {
        wc.k_2.f(inputStream, "inputStream");
        return e6.b0_2.a_2.b(this, inputStream);
    }

    @Override
    public Object deserialize(Reader reader) {
        wc.k_2.f(reader, "reader");
        // Only this overload uses gson. Like RemoteResponseDeserializer it produces
        // RemoteResponse; empty input yields null and malformed JSON throws.
        return this.gson.fromJson(reader, new JsonRemoteResponseType().getType());
    }

    @Override
    public Object deserialize(String content) {
        wc.k_2.f(content, "content");
        return e6.b0_2.a_2.c(this, content);
    }

    @Override
    public Object deserialize(byte[] bytes) {
        wc.k_2.f(bytes, "bytes");
        return e6.b0_2.a_2.d(this, bytes);
    }
}
