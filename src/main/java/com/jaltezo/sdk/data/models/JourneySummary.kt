/*
 * Groups a journey's completion flag, id, definition, result and step summaries, where each step
 * summary pairs a required definition with a nullable result.
 */
package com.jaltezo.sdk.data.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class JourneySummary (
  val isCompleted: Boolean = false,

  val journeyId: String = "",

  val stepSummaries: ArrayList<StepSummary>?,

  val journeyDefinition: JourneyDefinition?,

  val journeyResult: JourneyResult?
) {

  data class StepSummary(
    @SerializedName("definition") val definition: StepDefinition,
    @SerializedName("result") val result: StepResult?
  )

  /**
   * Identifies a step only by its numeric stepId.
   */
  data class StepDefinition(
    val stepId: Int,
  )

}
