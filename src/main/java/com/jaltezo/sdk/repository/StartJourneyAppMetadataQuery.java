package com.jaltezo.sdk.repository;

import com.google.gson.Gson;

import java.util.HashMap;
import com.github.kittinunf.fuel.core.InlineDataPart;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Serializes appMetadata to JSON under the appMetadata key for startJourney. A null map
 * becomes the text null.
 */
public final class StartJourneyAppMetadataQuery extends Lambda implements Function1 {
    public final HashMap<String, String> appMetadata;

    public StartJourneyAppMetadataQuery(HashMap<String, String> appMetadata) {
        super(1);
        this.appMetadata = appMetadata;
    }

    @Override
    public Object invoke(Object request) {
        String json = new Gson().toJson(appMetadata);
        return new InlineDataPart(json, "appMetadata", null, "text/plain; charset=utf-8", "form-data; name=\"appMetadata\"");
    }
}
