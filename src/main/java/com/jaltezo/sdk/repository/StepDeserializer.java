/*
 * Parses a Fuel response body into a Step with the Gson instance given at construction. The Reader
 * overload alone calls Gson, using StepToken for the type. The Response, stream, byte and String
 * overloads check for null and then fall back to the ResponseDeserializable defaults, which pass
 * the body to an overload that returns a value.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.Response;
import com.github.kittinunf.fuel.core.ResponseDeserializable;
import com.google.gson.Gson;
import com.jaltezo.sdk.data.models.Step;

import java.io.InputStream;
import java.io.Reader;
import kotlin.jvm.internal.Intrinsics;

public final class StepDeserializer implements ResponseDeserializable<Step> {
    public final Gson gson;
    public StepDeserializer(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Step deserialize(Response response) {
        Intrinsics.checkNotNullParameter(response, "response");
        return (Step) ResponseDeserializable.DefaultImpls.deserialize(this, response);
    }

    @Override
    public Step deserialize(InputStream inputStream) {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        return (Step) ResponseDeserializable.DefaultImpls.deserialize(this, inputStream);
    }

    @Override
    public Step deserialize(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        return (Step) ResponseDeserializable.DefaultImpls.deserialize(this, bytes);
    }

    @Override
    public Step deserialize(Reader reader) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        // Gson maps the JSON onto Step and leaves absent fields at their defaults instead of
        // failing.
        return gson.fromJson(reader, new StepToken().getType());
    }

    @Override
    public Step deserialize(String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        return (Step) ResponseDeserializable.DefaultImpls.deserialize(this, content);
    }
}
