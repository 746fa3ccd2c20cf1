/*
 * Gson type token subclass that captures RemoteResponse for fromJson.
 */
package com.jaltezo.sdk.repository;

import com.google.gson.reflect.TypeToken;
import com.jaltezo.sdk.data.models.RemoteResponse;

public final class BillingResponseType extends TypeToken<RemoteResponse> {
}
