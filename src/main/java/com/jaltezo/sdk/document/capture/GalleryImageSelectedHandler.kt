/*
 * Handles the result of a gallery pick. On success, it reads the picked file's size through the
 * content resolver. Files over 4 MiB get a retry dialog and a cancel request. Other files get a
 * preview bitmap and step metadata on the shared sdkViewModel and are then passed to
 * DocumentViewModel.processUploadedImage. A failure with an error string shows a dialog that
 * resets the flow, while a failure with no error cancels the step and clears the selection.
 */
package com.jaltezo.sdk.document.capture

import android.content.ContentResolver
import android.graphics.BitmapFactory
import android.provider.OpenableColumns
import com.jaltezo.common.extensions.getWhiteLabelString
import com.jaltezo.common.extensions.showInfoDialog
import com.jaltezo.sdk.R
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.MetaData
import com.jaltezo.sdk.data.models.StepDocument
import com.jaltezo.sdk.data.models.StepMetadata

/**
 * Handles the callback for gallery image selection in [FilePickerFragment].
 *
 * @param fragment The fragment hosting the file picker.
 */
class GalleryImageSelectedHandler(
    private val fragment: FilePickerFragment
) : (Boolean, StepDocument?, String?) -> Unit {

    override fun invoke(success: Boolean, document: StepDocument?, error: String?) {
        if (success) {
            // Success is taken to mean the document and its uri are both non-null; if either is
            // null, this line throws.
            val uri = document!!.uri!!
            val cr: ContentResolver = this.fragment.requireActivity().contentResolver
            val cursor = cr.query(uri, null, null, null, null)

            // Stays 0 when the query returns no cursor, so the size check below passes and the
            // file is accepted.
            var fileSize = 0F

            cursor?.let {
                val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
                it.moveToFirst()
                // Converts bytes to MiB: 5,242,880 bytes / 1024 / 1024 = 5.0, which exceeds the
                // limit of 4 checked below.
                fileSize = (it.getLong(sizeIndex) / 1024F) / 1024F
                it.close()
            }
            // Only sizes strictly greater than 4 are rejected; exactly 4,194,304 bytes gives 4.0
            // and is accepted.
            if (fileSize > 4f) {
                this.fragment.sdkViewModel.cancelRequested.value = true
                this.fragment.sdkViewModel.cancelType.value = "big_image_exception"
                this@GalleryImageSelectedHandler.fragment.requireContext().showInfoDialog(
                    title = this@GalleryImageSelectedHandler.fragment.requireContext()
                        .getWhiteLabelString(R.string.error),
                    message = this.fragment.requireContext()
                        .getWhiteLabelString(R.string.image_size_gallery_accepted_msg),
                    action = RetryDocumentFlowAction(this.fragment)
                )
            } else {
                (this.fragment.pickerViewModelLazy.value as DocumentViewModel).texts.isBusy.value = true
                val stepDocument = document
                // PDFs get a fixed icon as their preview and no imageResolution, since no bitmap
                // is decoded from them.
                if (stepDocument!!.mimeType == "application/pdf") {
                    this.fragment.sdkViewModel.previewBitmap.value =
                        BitmapFactory.decodeResource(
                            this.fragment.requireActivity()
                                .resources,
                            R.drawable.pdf_icn
                        )
                } else {
                    this.fragment.sdkViewModel.previewBitmap.value =
                        stepDocument.getBitmap()
                    // getBitmap is called twice more here; if it returns null, the resolution
                    // string reads "nullxnull".
                    this.fragment.sdkViewModel.stepMetadata.imageResolution =
                        "${stepDocument.getBitmap()?.width}x${stepDocument.getBitmap()?.height}"
                }

                this.fragment.sdkViewModel.stepMetadata.mediaSource =
                    MetaData.MEDIA_SOURCE_GALLERY.meta
                // captureType is empty while processUploadedImage is called. It is set to
                // manual only after that call returns.
                this.fragment.sdkViewModel.stepMetadata.captureType =
                    ""
                this.fragment.sdkViewModel.fileUri.value = stepDocument.uri
                ((this.fragment.pickerViewModelLazy.value as DocumentViewModel)).processUploadedImage(
                    document
                )
                this.fragment.sdkViewModel.stepMetadata.captureType =
                    MetaData.CAPTURE_TYPE_MANUAL.meta
                // mediaSource is written again after the call, so the step ends with the gallery
                // value whatever processUploadedImage left there.
                this.fragment.sdkViewModel.stepMetadata.mediaSource =
                    MetaData.MEDIA_SOURCE_GALLERY.meta

                this.fragment.logPickerTimeSpent()

                JalteZoSDKMetricLogger.logTimeElapsedMetricEvent(
                    "capture_screen_spent_time",
                    this.fragment.sdkViewModel.buildMetricDimensions(true, true, false, true)
                )

            }
        } else {
            error?.let {
                // Only the exact code "file_type_not_supported" gets its own message; any other
                // error string shows the generic backend error text.
                val errorMessage = if (it == "file_type_not_supported") {
                    "This file type is not supported."
                } else {
                    this@GalleryImageSelectedHandler.fragment.getString(R.string.backend_error_submitting_step_msg)
                }
                this@GalleryImageSelectedHandler.fragment.requireContext().showInfoDialog(
                    title = this@GalleryImageSelectedHandler.fragment.requireContext()
                        .getWhiteLabelString(R.string.error),
                    message = errorMessage,
                    actionLabel = this@GalleryImageSelectedHandler.fragment.requireContext()
                        .getWhiteLabelString(R.string.ok),
                    action = ResetDocumentFlowAction(this.fragment)
                )
            }?: run {
                // A failure with a null error is treated as the user backing out: the step is
                // cancelled as "user_step_cancel" and the selection is reset.
                this.fragment.sdkViewModel.cancelRequested.value = true
                this.fragment.sdkViewModel.cancelType.value = "user_step_cancel"

                FilePickerFragment.resetSelection(this.fragment)
            }
        }
        // Runs after every branch, including the oversized-file and error paths.
        this.fragment.sdkViewModel.uploadStarted.value = false
    }

}
