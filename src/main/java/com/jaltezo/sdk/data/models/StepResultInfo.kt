/*
 * Pairs a step identifier with its result, which may be null.
 */
package com.jaltezo.sdk.data.models

data class StepResultInfo(
    val stepId: String, val stepResult: StepResult?
)
