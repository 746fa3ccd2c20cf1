package com.jaltezo.sdk.repository;

import com.google.gson.reflect.TypeToken;
import com.jaltezo.sdk.data.models.StartJourneyResponse;

/**
 * Gson type token that captures StartJourneyResponse for StartJourneyDeserializer.
 */
public final class StartJourneyResponseType extends TypeToken<StartJourneyResponse> {
}
