/*
 * Drives polling of the current journey's summary through a JourneySummaryPoller, which is stored
 * on the view model. Each polled summary goes to SummaryCallback. The callback compares it with
 * the summary held in JalteZoInternal.journeySummary, reports step results that have newly become
 * SUBMITTED, and for dynamic journeys reports completion. It then stores the new summary as the
 * previous one for the next poll.
 */
package com.jaltezo.sdk.journey2

import com.jaltezo.common.log.TraceLog
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.models.JourneyCompletedInfo
import com.jaltezo.sdk.data.models.JourneySummaryInternal
import com.jaltezo.sdk.data.models.StepResultInfo
import com.jaltezo.sdk.data.models.StepStatus
import com.jaltezo.sdk.polling.JourneySummaryPoller

class JourneySummaryPollerJob(private val viewModel: JourneyViewModel) {

    suspend fun run() {
        TraceLog(
            viewModel.logTag,
            "JalteZoSDKPoller startPollingForJourneySummary()..."
        )

        // The poller is created once and reused on later runs. Creating it needs a non-null
        // journey id, otherwise !! throws.
        if (viewModel.summaryPoller == null) {
            viewModel.summaryPoller = JourneySummaryPoller(
                repository = viewModel.repository,
                journeyId = JalteZoInternal.journeyInfo.journeyId!!
            )
        }

        TraceLog(
            viewModel.logTag,
            "JalteZoSDKPoller start polling ${viewModel.summaryPoller}"
        )

        viewModel.summaryPoller?.poll(
            3000L,
            SummaryCallback(viewModel)
        )
    }

    /**
     * This is a plain function type, so the poller can call it with each summary it fetches.
     */
    class SummaryCallback(private val viewModel: JourneyViewModel) : (JourneySummaryInternal) -> Unit {

        override fun invoke(journeySummary: JourneySummaryInternal) {
            // On the first summary there is nothing to compare against, so no step result or
            // completion is reported; the summary is only stored at the end.
            val previousJourneySummary = JalteZoInternal.journeySummary.value

            // Iterate through all step summaries of the new summary and compare their results
            if (previousJourneySummary != null) {
                // A null stepSummaries list throws here.
                journeySummary.stepSummaries!!.forEach { newSummary ->
                    val newResult = journeySummary.getResultByStepId(newSummary.definition.stepId)
                    val oldResult = previousJourneySummary.getResultByStepId(newSummary.definition.stepId)

                    // Only a changed result that has just been submitted is reported
                    if (newResult != null && newResult != oldResult && newResult.status == StepStatus.SUBMITTED) {
                        // Steps that perform NFC are not reported here
                        val performNFC = newSummary.definition.nfcConfig?.performNFC ?: false

                        // Steps whose NFC config sets performNFC are skipped. A missing config
                        // counts as false.
                        if (!performNFC) {
                            // Copy of the result carrying the summary's recognition and extracted fields
                            val resultCache = JalteZoInternal.stepResults

                            // Only the copy gets the summary's recognition and extracted fields.
                            // The cache stores the plain newResult, so the check above compares
                            // plain results.
                            val reconstructedResult = newResult.copy().apply {
                                recognition = newSummary.recognition
                                extractedFields = newSummary.extractedFields
                            }
                            // A result already cached under its attempt id is not reported again.
                            // A result with a null attempt id is never cached.
                            if (resultCache[newResult.attemptId] != newResult) {
                                // Add to local cache
                                newResult.attemptId?.let { resultCache.put(it, newResult) }

                                // Fire the callback
                                JalteZoInternal.stepCallbacks?.onStepResult(
                                    StepResultInfo(
                                        stepId = newSummary.definition.stepId.toString(),
                                        stepResult = reconstructedResult
                                    )
                                )
                            }
                        }

                    }
                }

                // This fires on every callback that sees a completed dynamic journey, and only
                // when a previous summary existed. journeyActive is cleared only if a poller is
                // set.
                if (journeySummary.isCompleted && viewModel.isDynamicJourney()) {
                    if (viewModel.summaryPoller != null) {
                        TraceLog("JalteZoSDKPoller", "Polling closed")
                        JalteZoInternal.journeyActive = false
                    }

                    // A null journey id makes !! throw here.
                    JalteZoInternal.journeyCallbacks?.onJourneyCompleted(
                        JourneyCompletedInfo(JalteZoInternal.journeyInfo.journeyId!!, true)
                    )
                }
            }

            // Update the state with the latest summary
            JalteZoInternal.journeySummary.value = journeySummary
        }
    }
}
