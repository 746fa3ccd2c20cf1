/*
 * Internal Gson model mapping the JSON key auth_token to a nullable token.
 */
package com.jaltezo.sdk.data.models

import com.google.gson.annotations.SerializedName

internal data class InitializeSDKResponse(
    @SerializedName("auth_token") val authorizationToken: String?
)
