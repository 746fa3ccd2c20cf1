/*
 * Fuel response handler for the asynchronous step-processing request, which resumes a Boolean
 * coroutine. It first closes the image and biometric input streams held in the shared Ref holders.
 * It then resumes with the response's success flag, or with an exception that tells cancellation
 * apart from API errors.
 */
package com.jaltezo.sdk.repository

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.requests.isCancelled
import com.github.kittinunf.result.Result
import com.google.gson.JsonSyntaxException
import com.jaltezo.common.log.Log
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.ProcessStepAsyncResponse
import java.io.ByteArrayInputStream
import java.io.InterruptedIOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref

class ProcessStepAsyncHandler constructor(
    private val imageStream: Ref.ObjectRef<ByteArrayInputStream?>,
    private val biometricImageStream: Ref.ObjectRef<ByteArrayInputStream?>,
    private val continuation: Continuation<Boolean>
) : (Request, Response, Result<ProcessStepAsyncResponse, FuelError>) -> Unit {
    override fun invoke(
        request: Request,
        response: Response,
        result: Result<ProcessStepAsyncResponse, FuelError>
    ) {

        try {

            // The streams are closed before resuming, on success and failure alike. A null holder
            // is skipped, and a failing close is only logged, so the continuation is still
            // resumed.
            imageStream.element?.close()
            biometricImageStream.element?.close()

        } catch (e: Exception) {
            Log.log(e)
        }

        when (result) {
            is Result.Success -> {
                // The caller receives the server's success flag, so a successful HTTP response can
                // still yield false.
                continuation.resume(result.value.success)
            }
            is Result.Failure -> {
                Log.log(result.error)
                // Interrupted or cancelled requests are reported as a cancellation, not as an API error
                if (result.error.exception is InterruptedException ||
                    result.error.exception is InterruptedIOException ||
                    (request.isCancelled && result.error.exception is JsonSyntaxException)
                ) {
                    continuation.resumeWithException(InterruptedException("Request is Cancelled"))
                } else {
                    continuation.resumeWithException(JalteZoError.fromFuelError(result.error))
                }
            }
        }
    }
}
