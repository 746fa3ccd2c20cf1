/*
 * Carries only the id of a step that is reported as skipped.
 */
package com.jaltezo.sdk.data.models

data class StepSkippedInfo(val stepId: String)
