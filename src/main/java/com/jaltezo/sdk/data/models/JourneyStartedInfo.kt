/*
 * Holds the journeyId of a newly started journey, reassignable after construction.
 */
package com.jaltezo.sdk.data.models

data class JourneyStartedInfo(
  var journeyId: String,
)
