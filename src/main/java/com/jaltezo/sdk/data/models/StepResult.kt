/*
 * Carries the outcome of one step as read from JSON, accepting both camelCase and snake_case keys
 * for most fields. Equality, hashing and the text form are written by hand and look only at the
 * feedback, rule, conclusion, status, field and attempt values. equals and hashCode ignore
 * nfcResult, recognition and documentHasBack.
 */
package com.jaltezo.sdk.data.models

import com.google.gson.annotations.SerializedName

data class StepResult(
    var nfcResult: NFCResult?,
    var recognition: DocumentRecognition?,
    @SerializedName(value = "errorUserFeedbackCode", alternate = ["error_user_feedback_code"])
    val errorUserFeedbackCode: String? = "",
    @SerializedName(value = "errorUserFeedbackDetails", alternate = ["error_user_feedback_details"])
    val errorUserFeedbackDetails: String? = "",
    @SerializedName(
        value = "errorUserFeedbackTitle",
        alternate = ["error_user_feedback_title"]
    )
    val errorUserFeedbackTitle: String? = "",
    @SerializedName(
        value = "errorUserFeedbackBullets",
        alternate = ["error_user_feedback_bullets"]
    )
    internal val errorUserFeedbackBullets: List<String?>? = null,
    @SerializedName(value = "hasPassedRules", alternate = ["has_passed_rules"])
    val hasPassedRules: Boolean? = false,
    @SerializedName(value = "documentHasBack", alternate = ["document_has_back"])
    internal val documentHasBack: Boolean? = false,
    @SerializedName(value = "isConcluded", alternate = ["is_concluded"])
    val isConcluded: Boolean? = false,
    @SerializedName("status")
    val status: StepStatus? = null,
    @SerializedName(value = "extractedFields", alternate = ["extracted_fields"])
    var extractedFields: HashMap<String, FieldValue>? = null,
    @SerializedName(value = "attemptId", alternate = ["attempt_id"])
    internal var attemptId: String? = null
) {
    /**
     * Two results that differ only in nfcResult, recognition or documentHasBack compare equal, and
     * hashCode skips the same three so that equal objects share a hash.
     */
    override fun equals(other: Any?) = other != null && other is StepResult &&
            this.errorUserFeedbackCode == other.errorUserFeedbackCode &&
            this.errorUserFeedbackDetails == other.errorUserFeedbackDetails &&
            this.errorUserFeedbackTitle == other.errorUserFeedbackTitle &&
            this.errorUserFeedbackBullets == other.errorUserFeedbackBullets &&
            this.hasPassedRules == other.hasPassedRules &&
            this.isConcluded == other.isConcluded &&
            this.status == other.status &&
            this.extractedFields == other.extractedFields &&
            this.attemptId == other.attemptId

    override fun hashCode(): Int {
        // hashCode() on a null property yields 0, so a null field contributes only the multiply by
        // 31. The fields that equals leaves out are left out here too.
        var result = errorUserFeedbackCode.hashCode()
        // Each step folds the next field into the running value; with a prior value of 2 and a
        // field hash of 5, the result is 31 * 2 + 5 = 67.
        result = 31 * result + errorUserFeedbackDetails.hashCode()
        result = 31 * result + errorUserFeedbackTitle.hashCode()
        result = 31 * result + errorUserFeedbackBullets.hashCode()
        result = 31 * result + hasPassedRules.hashCode()
        result = 31 * result + isConcluded.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + extractedFields.hashCode()
        result = 31 * result + attemptId.hashCode()
        return result
    }

    /**
     * Builds one "name: value" line per field, separated by newlines. Null values print as "null",
     * and attemptId is not included.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("errorUserFeedbackCode: ")
            .append(errorUserFeedbackCode)
            .append("\n")
            .append("errorUserFeedbackDetails: ")
            .append(errorUserFeedbackDetails)
            .append("\n")
            .append("errorUserFeedbackTitle: ")
            .append(errorUserFeedbackTitle)
            .append("\n")
            .append("errorUserFeedbackBullets: ")
            .append(errorUserFeedbackBullets)
            .append("\n")
            .append("hasPassedRules: ")
            .append(hasPassedRules)
            .append("\n")
            .append("isConcluded: ")
            .append(isConcluded)
            .append("\n")
            .append("status: ")
            .append(status)
            .append("\n")
            .append("extractedFields:  ")
            .append(extractedFields?.toString())
        // The last line has no trailing newline.
        return builder.toString()
    }
}
