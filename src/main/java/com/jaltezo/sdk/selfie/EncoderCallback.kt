/*
 * Reports encoder results. A failure is logged as an exception metric. A finished encode starts
 * video compression on the journey view model, and an exception thrown there is logged under its
 * own code.
 */
package com.jaltezo.sdk.selfie

import com.jaltezo.common.transcoder.encoder.Encoder
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EncoderCallback(private val viewModel: SelfieViewModel) : Encoder.EncodingListener {

    override fun onEncodeFailed(t: Throwable) {
        JalteZoSDKMetricLogger.logExceptionEvent("general_exception", t, null, "AF_AAB_02")
    }

    override fun onEncodeFinished() {
        // A new scope is created on each call, so the launched job is not tied to any lifecycle.
        CoroutineScope(Dispatchers.Default).launch {
            try {
                viewModel.journeyViewModel.startVideoCompression()
            } catch (e: Exception) {
                JalteZoSDKMetricLogger.logExceptionEvent("general_exception", e, null, "AF_AAB_01")
            }
        }
    }
}
