/*
 * Gson maps a resource URL and its client SDK type here; either may be null.
 */
package com.jaltezo.common.data.models

import com.google.gson.annotations.SerializedName

internal data class JalteZoSDKPrefetchResource(
    @SerializedName("resource_url")
    val resourceUrl: String?,
    @SerializedName("client_sdk_type")
    val clientSDKType: JalteZoSDKClientSDKType?
)
