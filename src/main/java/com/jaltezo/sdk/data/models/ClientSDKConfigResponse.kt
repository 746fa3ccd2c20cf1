package com.jaltezo.sdk.data.models

import com.google.gson.annotations.SerializedName

/**
 * Client Configurable response model
 */
data class ClientSDKConfigResponse(

    @SerializedName("base_service_url")
    var baseServiceUrl: String?,

    @SerializedName("customer_id")
    var customerId: String?,

    @SerializedName("intro_screen")
    var introScreen: IntroScreen,

    @SerializedName("device_metrics")
    var enableDeviceMetrics : Boolean = false
)
