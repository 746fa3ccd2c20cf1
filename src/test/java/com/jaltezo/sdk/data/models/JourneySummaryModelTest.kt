/*
 * Parses a fixed backend summary with plain Gson into JourneySummaryInternal, checks the derived
 * values, then maps it with toJourneySummary to the public form a host receives. The JSON mixes
 * snake_case and camelCase keys, and the asserts show that both spellings are read where they
 * appear.
 */
package com.jaltezo.sdk.data.models

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A journey summary as the backend sends it, read by the SDK's Gson models. */
@RunWith(RobolectricTestRunner::class)
class JourneySummaryModelTest {
    /**
     * Step 1 holds the extracted fields and recognition, step 2 an error feedback, and step 3 a
     * status no model value matches. The keys appear as "is_concluded" and "isConcluded", and as
     * "documentType" and "issuing_country_code".
     */
    private val json = """
        {"is_completed": false, "journey_id": "j-1", "polling_period_ms": 2000,
         "definition": {"ui_step_count": 3, "workflowMode": "menu_based"},
         "result": {"allowFinish": true, "allow_continue_later": true, "ui_completed_steps": 1,
                    "interim_rule_assessment": "Passed"},
         "step_summaries": [
           {"definition": {"step_id": 1, "step_type": "Document", "document_side": "Front", "next_step_id": 2,
                           "user_prompt": "Front", "user_prompt_title": "ID"},
            "result": {"status": "Submitted", "is_concluded": true, "hasPassedRules": true},
            "extracted_fields": {"name": {"value": "ADA"}},
            "recognition": {"issuing_country_code": "NLD", "documentType": "passport"}},
           {"definition": {"step_id": 2, "step_type": "Selfie", "user_prompt": "", "user_prompt_title": ""},
            "result": {"status": "In Progress", "isConcluded": false, "errorUserFeedbackTitle": "Too dark",
                       "error_user_feedback_code": "light"}},
           {"definition": {"step_id": 3, "step_type": "Finish", "user_prompt": "", "user_prompt_title": ""},
            "result": {"status": "Rejected"}}
         ]}
    """.trimIndent()

    @Test
    fun readsSummaryAndMapsItForTheHost() {
        val summary = Gson().fromJson(json, JourneySummaryInternal::class.java)

        assertEquals("j-1", summary.journeyId)
        assertFalse(summary.isCompleted)
        // polling_period_ms (2000) is read as pollingDelay, a Long.
        assertEquals(2000L, summary.pollingDelay)
        assertEquals(1, summary.journeyResult!!.completedSteps)
        assertEquals(InterimRuleAssessment.Passed, summary.journeyResult!!.interimRuleAssessment)
        // The step types keep the order of step_summaries.
        assertEquals(listOf(Step.StepType.Document, Step.StepType.Selfie, Step.StepType.Finish), summary.steps!!.map { it.stepType })
        assertEquals(Step.DocumentSide.Front, summary.steps!![0].documentSide)
        // finishStep is the step whose type is Finish, here id 3.
        assertEquals(3, summary.finishStep!!.stepId)

        // statuses with spaces; an unknown status is null; only concluded results count
        assertEquals(StepStatus.SUBMITTED, summary.getResultByStepId(1)!!.status)
        // "In Progress", with its space, maps to IN_PROGRESS, while "Rejected" matches no value
        // and is read as null.
        assertEquals(StepStatus.IN_PROGRESS, summary.getResultByStepId(2)!!.status)
        assertNull(summary.getResultByStepId(3)!!.status)
        // Only step 1 has a true concluded flag, so the count is 1.
        assertEquals(1, summary.stepsConcludedCount)
        assertEquals("Too dark", summary.getResultByStepId(2)!!.errorUserFeedbackTitle)
        assertEquals("light", summary.getResultByStepId(2)!!.errorUserFeedbackCode)
        // An id with no step gives null rather than an exception.
        assertNull(summary.getResultByStepId(9))

        // the public summary carries the extracted fields and recognition inside each step's result
        val public = summary.toJourneySummary()
        // Mapping to the public summary keeps the step order 1, 2, 3.
        assertEquals(listOf(1, 2, 3), public.stepSummaries!!.map { it.definition.stepId })
        val first = public.stepSummaries!![0].result!!
        // The extracted field "name" carries its value "ADA" into the public result.
        assertEquals("ADA", first.extractedFields!!["name"]!!.value)
        assertEquals("NLD", first.recognition!!.issuingCountryCode)
        assertEquals("passport", first.recognition!!.documentType)
        // hasPassedRules is carried over as true.
        assertTrue(first.hasPassedRules!!)
        // results that differ only where equals does not look are one entry of a set
        assertEquals(1, setOf(first, first.copy(recognition = null, documentHasBack = true)).size)
    }
}
