/*
 * Carries a single step identifier, so data-class equality compares only that id.
 */
package com.jaltezo.sdk.data.models

data class StepCancelledInfo (val stepId: String)
