/*
 * Stand-in for the SDK's backend (part of StubBackend): the journeys it holds in memory, how a
 * submitted step is judged, and the journey summary computed from that state.
 */
package com.jaltezo.stub.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import javax.imageio.ImageIO

/** One metric record the SDK posted. A dimension sent twice keeps its last value. */
data class StubMetric(
    val namespace: String?,
    val name: String?,
    val value: String?,
    val timestamp: Long,
    val dimensions: Map<String, String?>
)

/** A video upload slot: asked for, then filled by the PUT, then acknowledged. */
class StubUpload internal constructor(val recordId: String, val stepId: String?) {
    @Volatile var bytes: ByteArray? = null; internal set
    @Volatile var acknowledged = false; internal set
}

/** One step of a journey: its definition and what was last sent for it. */
class StubStep internal constructor(val definition: JsonObject) {
    val stepId: Int = definition.get("step_id").asInt
    val stepType: String = definition.get("step_type").asString
    val isOptional: Boolean get() = definition.get("is_optional")?.asBoolean == true
    /** An NFC step: its own type, or a document step whose chip is read (`nfc_config.perform_nfc`). */
    val isNfc: Boolean get() = stepType == "NFC" || definition.getAsJsonObject("nfc_config")?.get("perform_nfc")?.asBoolean == true

    var status = "Not Submitted"; internal set
    var isConcluded = false; internal set
    var hasPassedRules: Boolean? = null; internal set
    var skipped = false; internal set
    var attemptId: String? = null; internal set
    var image: ByteArray? = null; internal set
    var biometricImage: ByteArray? = null; internal set
    var nfcFields: String? = null; internal set
    var metadata: String? = null; internal set
    var feedback: Feedback? = null; internal set
    var extractedFields: Map<String, String> = emptyMap(); internal set
    var documentType: String? = null; internal set

    data class Feedback(val code: String, val title: String, val details: String, val bullets: List<String>)

    internal fun summary(): Map<String, Any?> = mapOf(
        "definition" to definition,
        "result" to mapOf(
            "status" to status,
            "isConcluded" to isConcluded,
            "hasPassedRules" to hasPassedRules,
            "attemptId" to attemptId,
            "errorUserFeedbackCode" to feedback?.code,
            "errorUserFeedbackTitle" to feedback?.title,
            "errorUserFeedbackDetails" to feedback?.details,
            "errorUserFeedbackBullets" to feedback?.bullets
        ),
        "extracted_fields" to extractedFields.takeIf { it.isNotEmpty() }?.mapValues { mapOf("value" to it.value) },
        "recognition" to documentType?.let { mapOf("document_type" to it) }
    )
}

class StubJourney internal constructor(
    val id: String,
    val clientKey: String,
    /** The start call's fields: referenceNo, locale, appMetadata, applicant_details. */
    val startFields: Map<String, String>,
    val steps: List<StubStep>,
    private val workflowMode: String,
    private val pollingPeriodMs: Long
) {
    /** Started, Paused or Completed. */
    @Volatile var status = STARTED; internal set
    internal val uploadMap = LinkedHashMap<String, StubUpload>()
    val uploads: List<StubUpload> get() = synchronized(this) { uploadMap.values.toList() }

    fun step(stepId: Int): StubStep? = steps.firstOrNull { it.stepId == stepId }

    /**
     * Stores what was sent and decides the result: every image sent must decode and at least one
     * must be there, except that an NFC step also passes on its chip fields alone.
     */
    @Synchronized
    internal fun submit(step: StubStep, attemptId: String?, image: ByteArray?, biometricImage: ByteArray?,
                        nfcFields: String?, metadata: String?) {
        val decoded = listOfNotNull(image, biometricImage).map { decode(it) }
        val unreadable = decoded.any { it == null }
        val hasChipData = step.isNfc && !nfcFields.isNullOrBlank()
        val passed = !unreadable && (decoded.isNotEmpty() || hasChipData)
        step.attemptId = attemptId
        step.image = image
        step.biometricImage = biometricImage
        step.nfcFields = nfcFields
        step.metadata = metadata
        step.skipped = false
        step.status = "Submitted"
        step.isConcluded = passed
        step.hasPassedRules = passed
        step.feedback = when {
            passed -> null
            unreadable -> UNREADABLE_IMAGE
            step.isNfc -> NO_CHIP_DATA
            else -> NOTHING_SENT
        }
        val first = decoded.firstOrNull()
        step.extractedFields = when {
            !passed -> emptyMap()
            hasChipData -> jsonStrings(nfcFields!!)
            step.stepType == "Document" && first != null ->
                mapOf("image_width" to first.width.toString(), "image_height" to first.height.toString())
            else -> emptyMap()
        }
        step.documentType = metadata?.let { jsonStrings(it)["selected_type"] }
    }

    @Synchronized
    internal fun skip(step: StubStep, attemptId: String?) {
        step.attemptId = attemptId
        step.skipped = true
        step.status = "Incomplete"
        step.isConcluded = true
        step.hasPassedRules = false
        step.feedback = null
    }

    /** Every step that is neither optional nor the Finish step is concluded. */
    val allowFinish: Boolean get() = steps.all { it.isConcluded || it.isOptional || it.stepType == "Finish" }

    @Synchronized
    internal fun summary(): Map<String, Any?> {
        val uiSteps = steps.filter { it.stepType != "Finish" }
        return mapOf(
            "journey_id" to id,
            "is_completed" to (status == COMPLETED),
            "step_summaries" to steps.map { it.summary() },
            "definition" to mapOf("ui_step_count" to uiSteps.size, "workflow_mode" to workflowMode),
            "result" to mapOf(
                "allowFinish" to allowFinish,
                "allowContinueLater" to (status != COMPLETED),
                "uiCompletedSteps" to uiSteps.count { it.isConcluded }
            ),
            "polling_period_ms" to pollingPeriodMs
        )
    }

    companion object {
        const val STARTED = "Started"
        const val PAUSED = "Paused"
        const val COMPLETED = "Completed"

        private val UNREADABLE_IMAGE = StubStep.Feedback("image_unreadable", "We could not read the picture",
            "The picture sent could not be opened as an image.", listOf("Take the picture again", "Send a JPEG or PNG file"))
        private val NOTHING_SENT = StubStep.Feedback("image_missing", "No picture received",
            "The step was sent without a picture.", listOf("Take the picture again"))
        private val NO_CHIP_DATA = StubStep.Feedback("chip_data_missing", "The chip could not be read",
            "No chip data was received.", listOf("Hold the phone still against the chip", "Try again"))

        init {
            ImageIO.setUseCache(false)
        }

        private fun decode(bytes: ByteArray) =
            try { ImageIO.read(ByteArrayInputStream(bytes)) } catch (e: Exception) { null }

        /** The string and number members of a JSON object; anything that isn't one gives none. */
        private fun jsonStrings(text: String): Map<String, String> = try {
            JsonParser.parseString(text).asJsonObject.entrySet()
                .filter { it.value.isJsonPrimitive }.associate { it.key to it.value.asString }
        } catch (e: Exception) {
            emptyMap()
        }
    }
}
