package com.jaltezo.sdk.data.models

import com.google.gson.annotations.SerializedName

import java.util.HashMap

/**
 * Journey result to be parsed
 */
data class JourneyResult (
  @field:SerializedName(value = "allowFinish", alternate = ["allow_finish"])
  internal val allowFinish: Boolean,

  @field:SerializedName(value = "allowContinueLater", alternate = ["allow_continue_later"])
  internal val allowContinueLater: Boolean,

  @field:SerializedName(value = "uiCompletedSteps", alternate = ["ui_completed_steps"])
  val completedSteps: Int,

  @field:SerializedName(value = "interimRuleAssessment", alternate = ["interim_rule_assessment"])
  val interimRuleAssessment: InterimRuleAssessment?,

  @field:SerializedName(value = "interimRuleDetails", alternate = ["interim_rule_details"])
  val interimRuleDetails: HashMap<String, RuleDetail>?
)
