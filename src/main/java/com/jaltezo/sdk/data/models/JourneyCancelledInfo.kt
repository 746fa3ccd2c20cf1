/*
 * Mutable holder for the id of a cancelled journey.
 */
package com.jaltezo.sdk.data.models

data class JourneyCancelledInfo(var journeyId: String)
