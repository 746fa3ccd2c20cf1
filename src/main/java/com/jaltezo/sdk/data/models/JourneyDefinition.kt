/*
 * Gson model of a journey definition; each field accepts camelCase or snake_case keys, such as
 * uiStepCount or ui_step_count.
 */
package com.jaltezo.sdk.data.models

import com.google.gson.annotations.SerializedName

data class JourneyDefinition(
    @SerializedName(value = "uiStepCount", alternate = ["ui_step_count"]) val totalSteps: Int?,
    @SerializedName(
        value = "workflowMode",
        alternate = ["workflow_mode"]
    ) internal val workflowMode: WorkflowMode?
)
