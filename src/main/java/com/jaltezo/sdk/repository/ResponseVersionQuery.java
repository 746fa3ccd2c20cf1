/*
 * Supplies a constant multipart text field for resumeJourney.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Adds response_version with the fixed value 3, for resumeJourney.
 */
public final class ResponseVersionQuery extends Lambda implements Function1 {
    /**
     * The class holds no state, so resumeJourney reuses this single shared instance for every
     * request.
     */
    public static final ResponseVersionQuery INSTANCE = new ResponseVersionQuery();

    public ResponseVersionQuery() {
        super(1);
    }

    @Override
    public Object invoke(Object request) {
        // fetchJourneySummary sends the same value 3, but as the URL parameter responseVersion.
        return new InlineDataPart("3", "response_version", null, "text/plain; charset=utf-8", "form-data; name=\"response_version\"");
    }
}
