/*
 * Holds optional per-frame latency readings for four processors, kept as strings and defaulting to
 * null.
 */
package com.jaltezo.sdk.data.models

data class SmartProcessorLatency(
    val objectDetectionFrameLatency: String? = null,
    val ocrFrameLatency: String? = null,
    val qualityFrameLatency: String? = null,
    val faceFrameLatency: String? = null
)
