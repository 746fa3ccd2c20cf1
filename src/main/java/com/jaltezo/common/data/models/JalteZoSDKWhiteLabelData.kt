package com.jaltezo.common.data.models

import com.google.gson.annotations.SerializedName
import java.util.HashMap

//region White Labeling
internal data class JalteZoSDKWhiteLabelData(
    @SerializedName("white_labeling_model")
    val whiteLabelStrings: HashMap<String, String>,
    @SerializedName("prefetch_resources")
    val prefetchResources: List<JalteZoSDKPrefetchResource>
)
