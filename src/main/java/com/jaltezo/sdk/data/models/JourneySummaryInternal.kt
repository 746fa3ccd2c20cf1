/*
 * Holds a journey's status as parsed by Gson, with one summary per step pairing its processing
 * definition with an optional result, recognition and extracted fields. Reading steps, finishStep
 * or stepsConcludedCount derives the value from stepSummaries again each time, with nothing
 * cached. toJourneySummary builds the public JourneySummary by copying each step's recognition and
 * extracted fields into its result and then keeping only the step id from the definition.
 */
package com.jaltezo.sdk.data.models

import com.google.gson.annotations.SerializedName
import com.jaltezo.sdk.data.models.Step.ProcessingStep

import java.util.ArrayList
import java.util.HashMap

data class JourneySummaryInternal(
    @SerializedName("is_completed")
    val isCompleted: Boolean = false,

    @SerializedName("journey_id")
    val journeyId: String = "",

    @SerializedName("step_summaries")
    val stepSummaries: List<StepSummary>?,

    @SerializedName("definition")
    internal val journeyDefinition: JourneyDefinition?,

    @SerializedName("result")
    val journeyResult: JourneyResult?,

    @SerializedName("polling_period_ms")
    val pollingDelay: Long?
) {
    /**
     * A null or empty stepSummaries gives 0, and a null result is not counted. For example,
     * results [concluded, not concluded, null] give 1.
     */
    val stepsConcludedCount: Int
        get() {
            var count = 0
            if (!stepSummaries.isNullOrEmpty()) {
                stepSummaries.forEach {
                    if (it.result?.isConcluded == true) {
                        ++count
                    }
                }
            }
            return count
        }

    /**
     * Null when stepSummaries is null or no step has the Finish type; if several do, the first in
     * list order wins.
     */
    val finishStep: ProcessingStep?
        get() = steps?.find { it.stepType == Step.StepType.Finish }

    val steps: List<ProcessingStep>?
        get() = stepSummaries?.map { it.definition }

    /**
     * Null when no step id matches or the matching result is null. Otherwise the caller gets
     * result.copy() rather than the stored instance.
     */
    fun getResultByStepId(stepId: Int): StepResult? = stepSummaries
        ?.find { it.definition.stepId == stepId }?.result?.copy()

    fun toJourneySummary(): JourneySummary {
        val journeySummary = JourneySummary(
            isCompleted,
            journeyId,
            ArrayList(),
            journeyDefinition,
            journeyResult
        )
        // map is used only for its side effects. It writes recognition and extractedFields into
        // the stored StepResult objects themselves, so this object's results change too. The same
        // instances are then added, and a step with a null result is still added with a null
        // result.
        stepSummaries?.map {
            it.result?.recognition = it.recognition
            it.result?.extractedFields = it.extractedFields
            journeySummary.stepSummaries?.add(
                JourneySummary.StepSummary(
                    JourneySummary.StepDefinition(
                        it.definition.stepId
                    ), it.result
                )
            )
        }
        return journeySummary
    }

    data class StepSummary(
        @SerializedName("definition")
        val definition: ProcessingStep,

        @SerializedName("result")
        val result: StepResult?,

        @SerializedName(
            value = "extractedFields",
            alternate = ["extracted_fields"]
        )
        val extractedFields: HashMap<String, FieldValue>?,

        @SerializedName("recognition")
        val recognition: DocumentRecognition?
    )
}
