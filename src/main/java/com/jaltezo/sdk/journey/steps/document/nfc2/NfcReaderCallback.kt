package com.jaltezo.sdk.journey.steps.document.nfc2

import android.graphics.Bitmap
import com.jaltezo.nfc.NFCDocumentReaderCallback
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.StepCancelledInfo
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import com.jaltezo.sdk.journey.events.FinishNavEvent
import com.jaltezo.sdk.journey.steps.document.nfc.JalteZoSDKScanDocumentFromNFCFragment

/**
 * Passes the NFC reader's MRZ and chip events to the fragment. MRZ failures only navigate back,
 * and only inside JalteZoSDKJourneyActivity. Chip failures either finish a dynamic journey or jump
 * to the finish step.
 */
internal class NfcReaderCallback(
    private val fragment: JalteZoSDKScanDocumentFromNFCFragment
) : NFCDocumentReaderCallback {
    /**
     * Callback invoked when the reader is initialized.
     *
     * Updates the ViewModel and UI to indicate readiness for scanning.
     */
    override fun onInitialized() {
        this.fragment.viewModel.hideProgressIndicator()
        this.fragment.viewModel.markScreenStart()

        // chipReadPending is true only between a successful MRZ scan and the chip result.
        this.fragment.chipReadPending = false
    }

    /**
     * Callback invoked when an error occurs during MRZ scanning.
     *
     * Records an exception, cancels the scan with an error result, and navigates back if in the journey Activity.
     *
     * @param e The exception that occurred, or null if the error is unknown.
     */
    override fun onMRZError(e: Exception?) {
        // A null exception is replaced, so the log always carries an exception. MRZ errors use
        // code AD_AAA_01 and chip errors use AD_AAA_02.
        JalteZoSDKMetricLogger.logExceptionEvent(
            "nfc_document_capture_exception",
            e ?: Exception("Unknown error in NFC"),
            this.fragment.viewModel.buildMetricDimensions(false),
            "AD_AAA_01"
        )
        this.fragment.cancelScan(JalteZoSDKScanDocumentFromNFCFragment.ProcessResult.ERROR)
        // Back navigation happens only when the host is JalteZoSDKJourneyActivity. Under any other
        // host, the screen stays after the scan is cancelled.
        if (this.fragment.requireActivity() is JalteZoSDKJourneyActivity) this.fragment.requireActivity().onBackPressed()
    }

    /**
     * Callback invoked when MRZ scanning is cancelled by the user.
     *
     * Cancels the scan and navigates back if in the journey Activity.
     */
    override fun onMRZScanningCancelled() {
        this.fragment.cancelScan(JalteZoSDKScanDocumentFromNFCFragment.ProcessResult.USER_CANCELLED)
        if (this.fragment.requireActivity() is JalteZoSDKJourneyActivity) this.fragment.requireActivity().onBackPressed()
    }

    /**
     * Callback invoked when MRZ scanning is completed successfully.
     *
     * Sends a billing transaction, logs the process result, and sets state to indicate chip reading is pending.
     */
    override fun onMRZScanningCompleted() {
        // The MRZ billing transaction is sent before the result is logged, and only on success.
        this.fragment.viewModel.sendBillingTransaction("successful_mrz", 0)
        this.fragment.logProcessResult(
            "nfc_document_capture_spent_time",
            JalteZoSDKScanDocumentFromNFCFragment.ProcessResult.SUCCESS
        )
        this.fragment.chipReadPending = true
        // The screen start is marked again after the MRZ result is logged, so the next timing
        // starts at the chip-read phase.
        this.fragment.viewModel.markScreenStart()
    }

    /**
     * Callback invoked when MRZ scanning times out.
     *
     * Cancels the scan and returns a timeout result, and navigates back if in the journey Activity.
     */
    override fun onMRZTimedOut() {
        this.fragment.cancelScan(JalteZoSDKScanDocumentFromNFCFragment.ProcessResult.TIMEOUT)
        if (this.fragment.requireActivity() is JalteZoSDKJourneyActivity) this.fragment.requireActivity().onBackPressed()
    }

    /**
     * Callback invoked when an error occurs during NFC scanning.
     *
     * Records an exception, cancels the scan with an error result, and either reports the error and
     * finishes a dynamic journey or moves on to the finish step.
     *
     * @param e The exception that occurred, or null if the error is unknown.
     */
    override fun onNFCError(e: Exception?) {
        JalteZoSDKMetricLogger.logExceptionEvent(
            "nfc_chip_read_exception",
            e ?: Exception("Unknown error in NFC"),
            this.fragment.viewModel.buildMetricDimensions(false),
            "AD_AAA_02"
        )

        this.fragment.cancelScan(JalteZoSDKScanDocumentFromNFCFragment.ProcessResult.ERROR)

        // In a dynamic journey, the error goes to journeyCallbacks and the journey finishes.
        // Otherwise the flow moves to the finish step instead.
        if(this@NfcReaderCallback.fragment.viewModel.isDynamicJourney()){
            JalteZoInternal.journeyCallbacks?.onError(
                JalteZoError(
                    "nfc_error",
                    e?.message ?: "Something went wrong in NFC chip reading."
                )
            )
            this.fragment.viewModel.navEvents.value = FinishNavEvent()
        }
        else{
            // The current step's nextStepId points at the finish step before that step is
            // processed. A null finishStep throws on the next call.
            this.fragment.viewModel.currentStep?.nextStepId = this.fragment.viewModel.finishStep?.stepId
            this.fragment.viewModel.processStep(
                this.fragment.viewModel.finishStep!!
            )
        }
    }

    /**
     * Callback invoked when NFC scanning is cancelled by the user.
     *
     * Cancels the scan and either reports the cancellation and finishes a dynamic journey or moves on
     * to the finish step.
     */
    override fun onNFCScanningCancelled() {
        this.fragment.cancelScan(JalteZoSDKScanDocumentFromNFCFragment.ProcessResult.USER_CANCELLED)
        if(this@NfcReaderCallback.fragment.viewModel.isDynamicJourney()){
            // currentStep must be non-null here, or the step id lookup throws.
            JalteZoInternal.stepCallbacks?.onStepCancelled(
                StepCancelledInfo(this@NfcReaderCallback.fragment.viewModel.currentStep!!.stepId.toString())
            )
            this.fragment.viewModel.navEvents.value = FinishNavEvent()
        }
        else{
            this.fragment.viewModel.currentStep?.nextStepId = this.fragment.viewModel.finishStep?.stepId
            this.fragment.viewModel.processStep(
                this.fragment.viewModel.finishStep!!
            )
        }
    }

    /**
     * Callback invoked when NFC scanning is completed successfully.
     *
     * Processes the scanned data, extracts the non-empty text fields, and submits them with the images.
     *
     * @param extractedFields The map of extracted data fields from the NFC chip.
     */
    override fun onNFCScanningCompleted(extractedFields: HashMap<String, Any>) {
        this.fragment.logProcessResult(
            "nfc_chip_read_spent_time",
            JalteZoSDKScanDocumentFromNFCFragment.ProcessResult.SUCCESS
        )
        this.fragment.chipReadPending = false

        // A missing key yields null. A non-Bitmap value under either key throws
        // ClassCastException.
        val portraitBitmap = extractedFields["portrait"] as Bitmap?
        val documentImage = extractedFields["Document image"] as Bitmap?

        val extractionResult: HashMap<String, String> = HashMap()

        // Only non-empty String values are submitted as text. For example, {"name":"A", "x":"",
        // "portrait":bitmap} yields {"name":"A"}.
        for (textKey in extractedFields.keys) {
            if (extractedFields[textKey] is String) {
                if (extractedFields[textKey].toString().length > 0) {
                    extractionResult[textKey] = extractedFields[textKey].toString()
                }
            }
        }

        this.fragment.viewModel.submitNfcResult(
            extractedFields = extractionResult,
            portraitBitmap = portraitBitmap,
            documentImage = documentImage
        )
    }
    /**
     * Callback invoked when NFC scanning times out.
     *
     * Cancels the scan with a timeout result and either reports the cancellation and finishes a dynamic
     * journey or moves on to the finish step.
     */
    override fun onNFCTimedOut() {
        this.fragment.cancelScan(JalteZoSDKScanDocumentFromNFCFragment.ProcessResult.TIMEOUT)
        if(this@NfcReaderCallback.fragment.viewModel.isDynamicJourney()){
            JalteZoInternal.stepCallbacks?.onStepCancelled(
                StepCancelledInfo(this@NfcReaderCallback.fragment.viewModel.currentStep!!.stepId.toString())
            )
            this.fragment.viewModel.navEvents.value = FinishNavEvent()
        }
        else{
            this.fragment.viewModel.currentStep?.nextStepId = this.fragment.viewModel.finishStep?.stepId
            this.fragment.viewModel.processStep(
                this.fragment.viewModel.finishStep!!
            )
        }
    }

}
