/*
 * Fuel response handler for the resume-journey request. On success it replaces the SDK's shared
 * journey state (the journey id, the processing steps and the posted journey summary) and resumes
 * the coroutine with the first step. On failure it logs the error and resumes with a JalteZoError.
 */
package com.jaltezo.sdk.repository

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.jaltezo.common.log.Log
import com.jaltezo.common.log.TraceLog
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.JourneyInfo
import com.jaltezo.sdk.data.models.StartJourneyResponse
import com.jaltezo.sdk.data.models.Step
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ResumeJourneyCallback(private val continuation: Continuation<Step.ProcessingStep?>) :
    ((Request, Response, Result<StartJourneyResponse, FuelError>) -> Unit) {
    override fun invoke(
        request: Request,
        response: Response,
        result: Result<StartJourneyResponse, FuelError>
    ) {
        when (result) {
            is Result.Success -> {
                val data = result.value
                TraceLog("resumeJourney","resumeJourney responseObject ${data.journeySummary.journeyId} ")
                // The state is written before the continuation resumes, so code that runs after
                // the suspended call, such as step lookups by stepId in processingSteps, sees the
                // resumed journey.
                JalteZoInternal.journeyInfo = JourneyInfo(journeyId = data.journeySummary.journeyId)
                JalteZoInternal.processingSteps = data.journeySummary.steps
                JalteZoInternal.journeySummary.postValue(result.value.journeySummary)
                // Resumes with null when the summary has no steps list or an empty one.
                continuation.resume(data.journeySummary.steps?.firstOrNull())
            }
            is Result.Failure -> {
                TraceLog("resumeJourney","resumeJourney error responseObject ${result.error.message} ")
                Log.log(result.error)
                // On failure the earlier journey state is left unchanged, and the caller receives
                // an JalteZoError.
                continuation.resumeWithException(JalteZoError.fromFuelError(result.error))
            }
        }
    }
}
