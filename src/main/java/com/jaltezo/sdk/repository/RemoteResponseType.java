package com.jaltezo.sdk.repository;

import com.google.gson.reflect.TypeToken;
import com.jaltezo.sdk.data.models.RemoteResponse;

/**
 * Gson type token that captures RemoteResponse for RemoteResponseDeserializer.
 */
public final class RemoteResponseType extends TypeToken<RemoteResponse> {
}
