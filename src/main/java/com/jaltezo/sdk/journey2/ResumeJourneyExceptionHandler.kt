/*
 * Wraps any exception as a JalteZoError for the journey callbacks. The code is
 * internal_server_error, or no_journey_to_resume while resuming, and a null message is replaced by
 * a fixed support text.
 */
package com.jaltezo.sdk.journey2

import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.models.JalteZoError

class ResumeJourneyExceptionHandler(private val error: Exception) {
    operator fun invoke() {
        var code = "internal_server_error"
        if(JalteZoInternal.isResuming) {
            code = "no_journey_to_resume"
        }
        val errorNew = JalteZoError(code, error.message ?: "An unexpected error occurred at server side while processing the request. Please contact technical support for further assistance.")
        // If no callbacks are registered, nothing is reported.
        JalteZoInternal.journeyCallbacks?.onError(errorNew)
    }
}
