package com.jaltezo.sdk.repository

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.jaltezo.common.log.Log
import com.jaltezo.common.log.TraceLog
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.RemoteResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Bridges Fuel's response handler to a coroutine for the pause and complete requests; each
 * invocation resumes the continuation once.
 */
class JourneyResponseCallback(private val continuation: Continuation<RemoteResponse?>) :
    ((Request, Response, Result<RemoteResponse?, FuelError>) -> Unit) {
    override fun invoke(
        request: Request,
        response: Response,
        result: Result<RemoteResponse?, FuelError>
    ) {
        when (result) {
            is Result.Success -> continuation.resume(result.value)
            is Result.Failure -> {
                TraceLog("completeJourney", "completeJourney error responseObject ${result.error.message} ")
                Log.log(result.error)
                // Fuel errors become JalteZoError, so callers handle a single error type.
                continuation.resumeWithException(JalteZoError.fromFuelError(result.error))
            }
        }
    }
}
