/*
 * Gson payload for one metric, with namespace defaulting to metrics_frontend. Its dimensions list
 * is mutable so the logger can append and filter entries.
 */
package com.jaltezo.common.metrics

import com.google.gson.annotations.SerializedName

data class MetricLoggingRequest(

    @SerializedName("namespace")
    val namespace : String = "metrics_frontend",

    @SerializedName("name")
    val name : String,

    @SerializedName("value")
    val value : String,

    @SerializedName("timestamp")
    val timestamp : Long,

    @SerializedName("dimensions")
    var dimensions : ArrayList<Dimension> = ArrayList()

)
