/*
 * Passes a JalteZoError on to the journey callbacks with its message kept, but replaces its code
 * with no_journey_to_resume while a resume is in progress.
 */
package com.jaltezo.sdk.journey2

import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.models.JalteZoError

class ResumeJourneyErrorHandler(private val error: JalteZoError) {
    operator fun invoke() {
        var code: String = error.code
        if(JalteZoInternal.isResuming) {
            code = "no_journey_to_resume"
        }
        val errorNew = JalteZoError(code, error.message)
        JalteZoInternal.journeyCallbacks?.onError(errorNew)
    }
}
