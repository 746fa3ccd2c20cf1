/*
 * On creation this screen marks its start and, only if the NFC helper class is found by name,
 * starts the journey summary poller, shows a loading indicator and begins an NFC document scan
 * with a callback given this fragment. Otherwise it shows an error dialog whose action goes back.
 * The activity-scoped JourneyViewModel holds the cancel flags and builds metric dimensions.
 * chipReadPending picks which elapsed-time metric a cancel logs.
 */
package com.jaltezo.sdk.journey.steps.document.nfc

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.jaltezo.common.JalteZoSDKUtils
import com.jaltezo.common.extensions.getWhiteLabelString
import com.jaltezo.common.extensions.showInfoDialog
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.nfc.JalteZoSDKNFCHelper
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.journey2.JourneyViewModel
import com.jaltezo.sdk.journey.steps.document.nfc2.NfcReaderCallback

internal class JalteZoSDKScanDocumentFromNFCFragment : Fragment() {
    internal val viewModel by activityViewModels<JourneyViewModel>()

    /**
     * When true, cancelScan logs chip read time. When false, it logs document capture time.
     */
    internal var chipReadPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.markScreenStart()
        if (JalteZoSDKUtils.doesClassExists("com.jaltezo.nfc.JalteZoSDKNFCHelper")) {
            viewModel.startJourneySummaryPoller()
            viewModel.showProgressIndicator(requireContext().getWhiteLabelString(com.jaltezo.sdk.R.string.loader_message_loading))
            JalteZoSDKNFCHelper.scanNFCDocument(
                context = requireContext(),
                callback = NfcReaderCallback(this)
            )
        } else {
            requireContext().showInfoDialog(
                title = getString(com.jaltezo.sdk.R.string.error),
                message = "NFC dependency is missing. Please contact Northwind Support"
            ) {
                requireActivity().onBackPressed()
            }
        }
    }

    internal fun logProcessResult(metricName: String, result: ProcessResult) {
        val dimensions = viewModel.buildMetricDimensions(false)
        // The result's meta string is added as the process_result dimension to the list the view
        // model builds.
        dimensions.add(Dimension("process_result", result.meta))
        JalteZoSDKMetricLogger.logTimeElapsedMetricEvent(metricName, dimensions)
    }

    enum class ProcessResult(val meta: String) {
        SUCCESS("success"),
        ERROR("error"),
        USER_CANCELLED("user_cancelled"),
        TIMEOUT("timeout")
    }

    fun cancelScan(result: ProcessResult) {
        // Setting both values on the shared view model records a user step cancel for the journey.
        viewModel.cancelRequested.value = true
        viewModel.cancelType.value = "user_step_cancel"
        logProcessResult(
            metricName = if (chipReadPending) {
                "nfc_chip_read_spent_time"
            } else {
                "nfc_document_capture_spent_time"
            },
            result = result
        )
        // Cleared so a later cancel logs document capture time unless a chip read is pending
        // again.
        chipReadPending = false
    }
}
