package com.jaltezo.sdk

import android.content.Context
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.JalteZoTheme
import com.jaltezo.sdk.data.models.JourneyInfo
import com.jaltezo.sdk.journey.common.JourneyMode

/**
 * Entry point for AUTO mode. State is kept in JalteZoInternal, so a call here affects any journey
 * already set up through JalteZoDynamic.
 */
object JalteZo {

    /**
     * Initializes the JalteZo by validating the client key.
     *
     * Before we can use the SDK, it is necessary to validate the client key
     *
     * @param clientKey            unique identifies The customer
     * @param theme                user custom theme
     * @param onError               error callback invoked if SDK fails to initialize
     */
    @Synchronized
    fun initialize(
        clientKey: String,
        theme: JalteZoTheme,
        onError: (JalteZoError) -> Unit

    ) {
        JalteZoInternal.initialize(
            clientKey,
            theme,
            onError
        )
    }


    /**
     * Launches and resumes an already started journey in SDK mode.
     *
     * @param activity compatibility activity context
     * @param journeyDefinitionId JalteZo flow identifier
     * @param journeyId Resumable journey id
     * @param locale optional locale of the journey's texts
     * @param journeyCallbacks Various callbacks associated with the Journey flow
     *
     */

    fun resumeJourney(
        activity: Context,
        journeyDefinitionId: String,
        journeyId: String,
        locale: String? = null,
        journeyCallbacks: JalteZoJourneyCallbacks,
    ) {
        // The flag and journeyInfo are set before startJourney runs, so that call sees a resume of
        // this journeyId rather than a fresh start.
        JalteZoInternal.isResuming = true
        JalteZoInternal.journeyInfo = JourneyInfo(journeyId)
        // A resume carries no referenceId or URL params, and AUTO mode takes no step callbacks.
        JalteZoInternal.startJourney(
            activity,
            journeyDefinitionId,
            null,
            locale,
            JourneyMode.AUTO,
            null,
            journeyCallbacks,
            null
        )
    }


    /**
     * Launches the journey in SDK mode.
     *
     * @param activity compatibility activity context
     * @param journeyDefinitionId JalteZo flow identifier
     *  @param referenceNo Your own custom reference ID for this user. You can use referenceNo to align Journey and your customer
     * @param locale optional locale of the journey's texts
     * @param applicantDetails Applicant details, passed to the Journey as attributes
     * @param journeyCallbacks Various callbacks associated with the Journey flow
     *
     */
    fun startJourney(
        activity: Context,
        journeyDefinitionId: String,
        referenceNo: String? = null,
        locale: String? = null,
        applicantDetails: HashMap<String, String>? = null,
        journeyCallbacks: JalteZoJourneyCallbacks
    ) {
        // JalteZoInternal keeps the flag across calls, so it is cleared here. Otherwise an earlier
        // resume would turn this start into a resume.
        JalteZoInternal.isResuming = false
        JalteZoInternal.startJourney(
            activity,
            journeyDefinitionId,
            referenceNo,
            locale,
            JourneyMode.AUTO,
            applicantDetails,
            journeyCallbacks,
            null
        )
    }

}
