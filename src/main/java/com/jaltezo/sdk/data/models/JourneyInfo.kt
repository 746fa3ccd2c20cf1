/*
 * Mutable holder for a journey id that is null until set.
 */
package com.jaltezo.sdk.data.models

data class JourneyInfo(var journeyId: String? = null)
