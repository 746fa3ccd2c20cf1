/*
 * Internal Gson model listing a journey's processing steps from the key steps.
 */
package com.jaltezo.sdk.data.models

import com.google.gson.annotations.SerializedName

internal data class JourneyDefinitionSchema(
    @SerializedName(value = "steps") val steps: List<Step.ProcessingStep>
)
