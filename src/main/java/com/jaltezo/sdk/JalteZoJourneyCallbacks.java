package com.jaltezo.sdk;

import com.jaltezo.sdk.data.models.JalteZoError;
import com.jaltezo.sdk.data.models.JourneyCancelledInfo;
import com.jaltezo.sdk.data.models.JourneyCompletedInfo;
import com.jaltezo.sdk.data.models.JourneyResumedInfo;
import com.jaltezo.sdk.data.models.JourneyStartedInfo;

/**
 * Implementers get one call per journey event, each with its own info type. Failures arrive
 * separately through onError as an JalteZoError.
 */
public interface JalteZoJourneyCallbacks {
    void onJourneyStarted(JourneyStartedInfo info);

    void onJourneyCompleted(JourneyCompletedInfo info);

    void onJourneyCancelled(JourneyCancelledInfo info);

    void onJourneyResumed(JourneyResumedInfo info);

    void onError(JalteZoError error);
}
