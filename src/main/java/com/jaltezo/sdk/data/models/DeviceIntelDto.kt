/*
 * Pairs a visitor id with a request id. @Keep stops code shrinking from removing it.
 */
package com.jaltezo.sdk.data.models

import androidx.annotation.Keep

@Keep
data class DeviceIntelDto(
    val visitorId: String,
    val requestId: String
)
