/*
 * A named TypeToken subclass whose generic superclass lets Gson recover JourneySummaryInternal as
 * a reflected Type.
 */
package com.jaltezo.sdk.repository;

import com.google.gson.reflect.TypeToken;
import com.jaltezo.sdk.data.models.JourneySummaryInternal;

public final class JourneySummaryToken extends TypeToken<JourneySummaryInternal> {
}
