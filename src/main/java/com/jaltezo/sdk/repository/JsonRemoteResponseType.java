package com.jaltezo.sdk.repository;

import com.google.gson.reflect.TypeToken;
import com.jaltezo.sdk.data.models.RemoteResponse;

/**
 * Type token for RemoteResponse, used by the Reader overload of JsonRemoteResponseDeserializer.
 */
public final class JsonRemoteResponseType extends TypeToken<RemoteResponse> {
}
