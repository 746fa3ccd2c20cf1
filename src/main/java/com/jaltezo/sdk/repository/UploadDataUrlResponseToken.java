/*
 * A TypeToken subclass that exposes UploadDataUrlResponse as a reflected Type for Gson.
 */
package com.jaltezo.sdk.repository;

import com.google.gson.reflect.TypeToken;
import com.jaltezo.sdk.data.models.UploadDataUrlResponse;

public final class UploadDataUrlResponseToken extends TypeToken<UploadDataUrlResponse> {
}
