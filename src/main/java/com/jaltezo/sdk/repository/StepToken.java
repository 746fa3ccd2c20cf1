package com.jaltezo.sdk.repository;

import com.google.gson.reflect.TypeToken;
import com.jaltezo.sdk.data.models.Step;

/**
 * Subclassing TypeToken captures Step as a generic Type that Gson can use to parse.
 */
public final class StepToken extends TypeToken<Step> {
}
