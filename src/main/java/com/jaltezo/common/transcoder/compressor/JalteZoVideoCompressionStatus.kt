/*
 * Outcomes a video compression can report, where only completion carries the output file path.
 */
package com.jaltezo.common.transcoder.compressor

sealed class JalteZoVideoCompressionStatus {
    object Started : JalteZoVideoCompressionStatus()
    object Failed : JalteZoVideoCompressionStatus()
    data class Completed(val resultPath: String) : JalteZoVideoCompressionStatus()
}
