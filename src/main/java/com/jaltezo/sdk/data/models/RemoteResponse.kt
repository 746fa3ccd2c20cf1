/*
 * Gson-mapped generic reply: a success flag defaulting to false, plus an optional message.
 */
package com.jaltezo.sdk.data.models

import com.google.gson.annotations.SerializedName

data class RemoteResponse(
    @SerializedName("success")
    val success: Boolean = false,

    @SerializedName("message")
    val message: String?,
)
