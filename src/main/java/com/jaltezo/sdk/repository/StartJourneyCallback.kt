/*
 * Handles the Fuel result of a start-journey request and resumes the waiting coroutine with it. On
 * success it first stores the journey id, the processing steps and the journey summary in
 * JalteZoInternal and then resumes with true, so the caller can read them as soon as it continues.
 * On failure it resumes with a JalteZoError built from the FuelError, which the caller gets as a
 * thrown exception.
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
import kotlin.coroutines.Continuation

/**
 * Fuel response handler for starting a journey; the coroutine gets true on success or throws an
 * JalteZoError on failure.
 */
class StartJourneyCallback(private val continuation: Continuation<Boolean>) : (Request, Response, Result<StartJourneyResponse, FuelError>) -> Unit{

    override fun invoke(request: Request, response: Response, result: Result<StartJourneyResponse, FuelError>) {
        val res = result.fold(
            { responseObject ->
                JalteZoInternal.journeyInfo = JourneyInfo(responseObject.journeySummary.journeyId)
                // The steps and the id both come from the same journeySummary, so they describe
                // one journey.
                JalteZoInternal.processingSteps = responseObject.journeySummary.steps
                JalteZoInternal.journeySummary.postValue(responseObject.journeySummary)
                kotlin.Result.success(true)
            },
            { responseObject ->
                TraceLog("DynamicJourneyRepository", "startJourney error responseObject journeyId333 " + responseObject.message + " ")
                Log.log(responseObject)
                // On failure nothing in JalteZoInternal is changed.
                kotlin.Result.failure(JalteZoError.fromFuelError(responseObject))
            }
        )
        continuation.resumeWith(res)
    }

}
