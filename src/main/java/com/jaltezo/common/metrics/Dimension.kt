/*
 * Gson-serialized name/value pair attached to a metric request as a dimension.
 */
package com.jaltezo.common.metrics

import com.google.gson.annotations.SerializedName

data class Dimension(
    @SerializedName("name") val name : String? = null,
    @SerializedName("value") val value : String? = null
)
