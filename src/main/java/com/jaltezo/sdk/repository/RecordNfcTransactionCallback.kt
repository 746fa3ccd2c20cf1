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

/**
 * Fuel response handler that resumes the waiting coroutine once, with either the parsed response
 * or an JalteZoError built from the FuelError.
 */
class RecordNfcTransactionCallback(private val continuation: Continuation<RemoteResponse>) : (Request, Response, Result<RemoteResponse, FuelError>) -> Unit{

    override fun invoke(request: Request, response: Response, result: Result<RemoteResponse, FuelError>) {
        val res = result.fold(
            { responseObject ->
                kotlin.Result.success(responseObject)
            },
            { responseObject ->
                TraceLog("recordNFCTransaction", "recordNFCTransaction error responseObject " + responseObject.message + " ")
                Log.log(responseObject)
                kotlin.Result.failure(JalteZoError.fromFuelError(responseObject))
            }
        )
        // A failure result makes the suspended caller throw the JalteZoError instead of returning.
        continuation.resumeWith(res)
    }
}
