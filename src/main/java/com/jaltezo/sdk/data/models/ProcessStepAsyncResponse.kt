/*
 * Gson-mapped reply carrying only whether an asynchronous step request succeeded.
 */
package com.jaltezo.sdk.data.models

import com.google.gson.annotations.SerializedName

data class ProcessStepAsyncResponse(
    @SerializedName("success") val success: Boolean
)
