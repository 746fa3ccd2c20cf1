package com.jaltezo.sdk.repository;

import com.google.gson.reflect.TypeToken;
import com.jaltezo.sdk.data.models.StartJourneyResponse;

/**
 * Gives gson the target type StartJourneyResponse for the Reader overload.
 */
public final class StartJourneyResponseType extends TypeToken<StartJourneyResponse> {}
