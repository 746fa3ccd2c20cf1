package com.jaltezo.sdk.repository;

import com.google.gson.reflect.TypeToken;
import com.jaltezo.sdk.data.models.UploadDataUrlResponse;

/**
 * Gson type token that captures UploadDataUrlResponse for UploadDataUrlDeserializer.
 */
public final class UploadDataUrlResponseType extends TypeToken<UploadDataUrlResponse> {
}
