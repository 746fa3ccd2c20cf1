package com.jaltezo.sdk

import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.JourneySummary
import com.jaltezo.sdk.data.models.JourneySummaryInternal
import com.jaltezo.sdk.repository.DynamicJourneyRepository
import com.jaltezo.sdk.repository.JaltezoApi

/**
 * Resolves the journey summary and reports it through callback, reusing the cached value in
 * JalteZoInternal when present.
 */
class GetJourneySummaryCoroutine(
    private val journeyId: String,
    private val callback: (JourneySummary?, JalteZoError?) -> Unit
) {
    suspend operator fun invoke() {
        try {
            // Only fetch from the server when no summary has been cached yet
            var journeySummaryInternal: JourneySummaryInternal? = JalteZoInternal.journeySummary.value
            if (journeySummaryInternal == null) {
                val journeyApi: JaltezoApi = DynamicJourneyRepository()
                journeySummaryInternal = journeyApi.fetchJourneySummary(journeyId)
                // Store the fetched summary so later calls skip the network.
                JalteZoInternal.journeySummary.value = journeySummaryInternal
            }
            // A null summary throws here and is reported through the generic error below.
            val journeySummary = journeySummaryInternal!!.toJourneySummary()
            callback(journeySummary, null)
        } catch (error: JalteZoError) {
            callback(null, error)
        } catch (exception: Exception) {
            exception.printStackTrace()
            callback(
                null,
                JalteZoError(
                    "internal_server_error",
                    "An unexpected error occurred at server side while processing the request. Please contact technical support for further assistance."
                )
            )
        }
    }
}
