/*
 * Wraps the journey summary that Gson fills from the journey_summary JSON field.
 */
package com.jaltezo.sdk.data.models

import com.google.gson.annotations.SerializedName

data class StartJourneyResponse(
    @SerializedName("journey_summary")
    val journeySummary: JourneySummaryInternal,
)
