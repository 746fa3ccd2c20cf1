/*
 * Describes, as Gson-mapped data, one step of a journey: the journey id, the step's processing
 * settings, and an optional result and summary. Every JSON key, including each enum constant's
 * wire value, comes from @SerializedName, so a Kotlin name can change without changing the format
 * but an annotation cannot. ProcessingStep holds the capture, selfie, NFC and document-category
 * settings and answers questions about its own type, side and chosen category. The nested classes
 * and enums are the value types those settings use.
 */
package com.jaltezo.sdk.data.models

import com.google.gson.annotations.SerializedName
import java.util.HashMap

data class Step(
    @SerializedName("journeyId")
    val journeyId: String?,
    @SerializedName("processingStep")
    val processingStep: ProcessingStep,
    @SerializedName("step_result")
    val stepResult: StepResult? = null,
    @SerializedName("journey_summary")
    val journeySummary: JourneySummaryInternal? = null
) {
    data class ProcessingStep(
        @SerializedName("step_id")
        val stepId: Int,
        @SerializedName("step_type")
        var stepType: StepType?,
        @SerializedName("user_prompt")
        val userPrompt: String,
        @SerializedName("user_prompt_title")
        val userPromptTitle: String,
        @SerializedName("document_side")
        val documentSide: DocumentSide?,
        @SerializedName("image_url")
        val imageUrl: String?,
        @SerializedName("page_url")
        val pageUrl: String?,
        @SerializedName("selfie_actions")
        val selfieActionsDefinition: SelfieActionsDefinition,
        @SerializedName("allow_file_upload")
        val allowFileUpload: Boolean = false,
        @SerializedName("enable_frontend_quality_check")
        val enableQualityCheck: Boolean = false,
        @SerializedName("smart_capture_config")
        val smartCaptureQualityConfig: SmartCaptureQualityConfig? = null,
        @SerializedName("document_overlay_aspect_ratio")
        val documentOverlayAspectRatio: Float? = null,
        @SerializedName("show_document_watermark")
        val showDocumentWatermark: Boolean? = null,
        @SerializedName("always_display_capture_button")
        val alwaysDisplayCaptureButton: Boolean? = null,
        @SerializedName("allow_skip")
        val canBeSkipped: Boolean? = null,
        @SerializedName("user_prompt_details_format")
        val detailsFormat: UserPromptFormat? = null,
        @SerializedName("user_prompt_title_format")
        val titleFormat: UserPromptFormat? = null,
        @SerializedName("user_prompt_bullets")
        val bullets: UserPromptBullets? = null,
        @SerializedName("skip_error_screen")
        val skipErrorScreen: Boolean? = null,
        @SerializedName("enable_tap_to_focus")
        val enableTapToFocus: Boolean = false,
        @SerializedName("skip_prompt_screen")
        val skipPromptScreen: Boolean? = null,
        @SerializedName("skip_confirm_screen")
        val skipConfirmScreen: Boolean? = null,
        @SerializedName("client_step_title")
        val clientStepTitle: String? = null,
        @SerializedName("step_title")
        val stepTitle: String? = null,
        @SerializedName("in_camera_instructions")
        val inCameraInstructions: String? = null,
        @SerializedName("ui_step_number")
        val uiStepNumber: Int = 0,
        @SerializedName("next_step_id")
        var nextStepId: Int? = -1,
        @SerializedName("backside_behavior")
        var backsideBehavior: BacksideBehavior?,
        @SerializedName("document_category_manual_selection")
        var documentCategorySelection: DocumentCategorySelection?,
        @SerializedName("is_optional")
        val isOptional: Boolean? = null,
        @SerializedName("nfc_config")
        var nfcConfig: NFCConfig?,
        @SerializedName("prefer_4k_image_resolution")
        var prefer4KResolution: Boolean?,
        @SerializedName("record_capture_session")
        var recordCaptureSession: Boolean?,
        var selectedDocumentCategory: DocumentCategory?
    ) {
        // This is null while no category is selected; otherwise it passes on that category's side
        // count unchanged.
        val sidesCount: Int?
            get() = selectedDocumentCategory?.documentSidesCount

        // A missing ratio counts as 0, so it returns true. A ratio of 1.42 also gives true, while
        // 1.5 or anything above it gives false.
        fun isAspectRatioOverlapping(): Boolean {
            return (documentOverlayAspectRatio ?: 0f) < 1.5f
        }

        // A step has to be of type Document and have side Back. A Document step with a null side
        // is neither front nor back.
        fun isDocumentSideBack(): Boolean {
            return stepType == StepType.Document && documentSide == DocumentSide.Back
        }

        fun isDocumentSideFront(): Boolean {
            return stepType == StepType.Document && documentSide == DocumentSide.Front
        }

        // When stepType is null, for example because the JSON held an unknown type, this check and
        // every other type check return false.
        fun isDocumentStep(): Boolean {
            return stepType == StepType.Document
        }

        fun isFinishStep(): Boolean {
            return stepType == StepType.Finish
        }

        // This is false when no category is selected, because null == 1 is false. It is also false
        // for any count other than exactly 1.
        fun isOneSidedDocument(): Boolean {
            return selectedDocumentCategory?.documentSidesCount == 1
        }

        fun isSelfieStep(): Boolean = stepType == StepType.Selfie
    }

    /**
     * None of these states has an annotation, and nothing shown here reads them.
     */
    enum class StepState {
        Prompt, Gallery, Camera, Confirm, Finish, DocumentCategory, ErrorFeedback
    }

    /**
     * Each threshold defaults to 0.5 and timeToCapture defaults to 3000. These defaults come from
     * the Kotlin constructor.
     */
    data class SmartCaptureQualityConfig(
        @SerializedName("good_quality_threshold")
        val goodQualityThreshold: Float = 0.5f,
        @SerializedName("blur_threshold")
        val blurThreshold: Float = 0.5f,
        @SerializedName("glare_threshold")
        val glareThreshold: Float = 0.5f,
        @SerializedName("light_threshold")
        val lightThreshold: Float = 0.5f,
        @SerializedName("over_exposure_threshold")
        val overExposureThreshold: Float = 0.5f,
        @SerializedName("none_id_threshold")
        val noneIdThreshold: Float = 0.5f,
        @SerializedName("time_to_capture")
        val timeToCapture: Long = 3000
    )

    /**
     * Gson leaves type null when the JSON value is neither "selfie_blink" nor "selfie_smile".
     */
    data class SelfieAction(
        @SerializedName("type")
        val type: SelfieActionType? = null,
        @SerializedName("timeout")
        var timeout: Long = 0,
        @SerializedName("severity")
        var severity: String? = null,
    )

    /**
     * This class has a no-argument constructor, so Gson can create it and then overwrite the
     * initial values with the keys that are present. Because the setters are private, other code
     * can read maxFailedActions and retryCount but cannot change them.
     */
    class SelfieActionsDefinition {
        @SerializedName("max_failed_actions")
        var maxFailedActions: Int = 0
            private set
        @SerializedName("retry_count")
        var retryCount: Int = 0
            private set
        /**
         * This stays an empty list when the "actions" key is absent.
         */
        @SerializedName("actions")
        val selfieActions: List<SelfieAction> = emptyList()
    }

    data class UserPromptFormat(
        @SerializedName("text_alignment")
        val textAlignment: TextAlignment? = null,
    )

    data class UserPromptBullets(
        @SerializedName("items")
        val items: List<String>? = null
    )

    /**
     * chipDataSubmission is null when the mode is missing or is not one of the four names listed
     * below.
     */
    data class NFCConfig(
        @SerializedName("perform_nfc")
        val performNFC: Boolean,
        @SerializedName("submission_mode")
        val chipDataSubmission: ChipDataSubmissionMode?
    )

    /**
     * Each wire name is the same as its constant name, so the JSON must use this exact PascalCase
     * spelling.
     */
    enum class ChipDataSubmissionMode {
        @SerializedName("ChipPhotoOnly")
        ChipPhotoOnly,
        @SerializedName("ChipDataNoDocumentImage")
        ChipDataNoDocumentImage,
        @SerializedName("ChipDataAndDocumentImage")
        ChipDataAndDocumentImage,
        @SerializedName("NoSubmission")
        NoSubmission
    }

    /**
     * Gson maps each type to a PascalCase wire name that matches the constant. Any other string
     * turns the nullable stepType into null.
     */
    enum class StepType {
        @SerializedName("Document")
        Document,
        @SerializedName("Selfie")
        Selfie,
        @SerializedName("UserCorrection")
        UserCorrection,
        @SerializedName("Finish")
        Finish,
        @SerializedName("NFC")
        NFC
    }

    enum class DocumentSide {
        @SerializedName("Back")
        Back,
        @SerializedName("Front")
        Front
    }

    enum class SelfieActionType {
        @SerializedName("selfie_blink")
        Blink,
        @SerializedName("selfie_smile")
        Smile
    }

    /**
     * This is held in ProcessingStep.backsideBehavior, which is nullable.
     */
    enum class BacksideBehavior {
        @SerializedName("Always")
        Always,
        @SerializedName("DependsOnDoc")
        DependsOnDoc,
        @SerializedName("Never")
        Never
    }

    /**
     * This pairs how a document category is chosen with the map of categories that can be chosen
     * manually.
     */
    data class DocumentCategorySelection (
        @SerializedName("selection_method")
        val selectionMethod: DocumentCategorySelectionMethod,
        @SerializedName("manual_selection_config")
        val manualSelectionConfig: ManualSelectionConfig
    )

    /**
     * The wire values are lowercase, unlike the constant names, so "Manual" in JSON does not match
     * and gives null.
     */
    enum class DocumentCategorySelectionMethod {
        @SerializedName("manual")
        Manual,
        @SerializedName("model")
        Model,
        @SerializedName("disabled")
        Disabled
    }

    /**
     * This map is keyed by category name as a string. It is a java.util.HashMap because of the
     * import above.
     */
    data class ManualSelectionConfig (
        @SerializedName("document_categories")
        val documentCategories: HashMap<String, DocumentCategoryConfig>
    )

    /**
     * These are per-category settings: how many sides to capture and whether the category is
     * enabled.
     */
    data class DocumentCategoryConfig (
        @SerializedName("document_sides_count")
        val documentSidesCount: Int,
        @SerializedName("is_enabled")
        val isEnabled: Boolean
    )

    /**
     * The wire values "side" and "center" are lowercase.
     */
    enum class TextAlignment {
        @SerializedName("side")
        Side,
        @SerializedName("center")
        Center
    }
}
