/*
 * Retry details for a step: an integer, a message, and a forced flag.
 */
package com.jaltezo.sdk.data.models

internal data class StepRetry(
    val localizedMessage: Int?,
    val message: String?,
    val isForced: Boolean
)
