/*
 * Fetches one journey's summary again and again and hands each response to the callback until
 * JalteZoInternal.journeyActive is cleared. The shared flag acts as a guard: a call returns at
 * once if polling is already active, sets the flag on entry and clears it when the loop ends.
 * Between fetches it waits for the server's pollingDelay when one is given, otherwise for the
 * default. A failed fetch waits for the default delay and then retries.
 */
package com.jaltezo.sdk.polling

import com.jaltezo.common.log.TraceLog
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.models.JourneySummaryInternal
import com.jaltezo.sdk.repository.JaltezoApi
import kotlinx.coroutines.delay

class JourneySummaryPoller (private val repository: JaltezoApi, private val journeyId: String) {

    suspend fun poll(defaultPollingDelay: Long, callback: ((JourneySummaryInternal) -> Unit)?) {
        var pollStatus = true

        if(JalteZoInternal.journeyActive) {
            return
        }

        JalteZoInternal.journeyActive = true
        // A cancelled poll clears the flag too, so a later call can poll again.
        try {
            while (pollStatus) {

                if(JalteZoInternal.journeyActive.not()) {
                    pollStatus = JalteZoInternal.journeyActive
                    continue
                }

                try {
                    val response = repository.fetchJourneySummary(journeyId)!!
                    callback?.let { it(response) }
                    delay(response.pollingDelay ?: defaultPollingDelay)
                } catch (error: Exception) {
                    delay(defaultPollingDelay)
                    TraceLog("JalteZoSDKPoller", "error getJourneySummary($journeyId)...$error")
                    error.printStackTrace()
                }

            }
        } finally {
            JalteZoInternal.journeyActive = false
        }
        TraceLog("JalteZoSDKPoller", "Polling finished")
    }

}
