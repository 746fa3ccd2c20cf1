/*
 * Mutable holder for a finished journey's id and its success flag.
 */
package com.jaltezo.sdk.data.models

data class JourneyCompletedInfo(var journeyId: String, var isSuccessful: Boolean)
