/*
 * Gson model for an upload URL reply; the serialized names match the property names.
 */
package com.jaltezo.sdk.data.models

import com.google.gson.annotations.SerializedName

data class UploadDataUrlResponse(
    @SerializedName("uploadUrl") val uploadUrl: String,
    @SerializedName("expirationTime") val expirationTime: String,
    @SerializedName("recordId") val recordId: String,
)
