/*
 * Handles the result of a gallery pick for the selfie file picker, acting as a three-argument
 * function. On success it reads the file size through the content resolver. Files over 4 MB cancel
 * the step as "big_image_exception" and show an error dialog whose action resets the picker.
 * Smaller files publish the preview bitmap and URI, record resolution and capture metadata, pass
 * the bitmap to the picker view model and log time metrics. On failure it cancels the step as
 * "user_step_cancel" and resets the picker.
 */
package com.jaltezo.sdk.selfie

import android.database.Cursor
import android.provider.OpenableColumns
import androidx.lifecycle.viewModelScope
import com.jaltezo.common.extensions.getWhiteLabelString
import com.jaltezo.common.extensions.showInfoDialog
import com.jaltezo.sdk.R
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.MetaData
import com.jaltezo.sdk.data.models.StepDocument
import kotlinx.coroutines.launch

class GalleryResultHandler(
        private val fragment: SelfieFilePickerFragment) :
    Function3<Boolean, StepDocument?, String?, Unit> {

    override fun invoke(
        success: Boolean,
        document: StepDocument?,
        reason: String?
    ) {
        if (success) {
            // On success the document and its uri must both be non-null, or this throws.
            val uri = document!!.uri!!
            val contentResolver = fragment.requireActivity().contentResolver
            val cursor: Cursor? = contentResolver.query(uri, null, null, null, null)
            // file size in megabytes, 0 when the provider returns no cursor
            val sizeMb = if (cursor != null) {
                val columnIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                // Moves to the first result row before reading the size column.
                cursor.moveToFirst()
                (cursor.getLong(columnIndex).toFloat() / 1024 / 1024).also { cursor.close() }
            } else {
                0f
            }

            // The comparison is strict: 4194304 bytes gives 4.0 and is accepted, while 5242880
            // bytes gives 5.0 and is rejected.
            if (sizeMb > 4f){

                fragment.journeyViewModel.cancelRequested.value = true
                fragment.journeyViewModel.cancelType.value = "big_image_exception"

                fragment.requireContext().showInfoDialog(
                    title = fragment.requireContext().getWhiteLabelString(R.string.error),
                    message = fragment.requireContext().getWhiteLabelString(R.string.image_size_gallery_accepted_msg),
                    action = ResetPickerCallback(fragment)
                )
            }
            else{
                //show preview
                val bitmap = document.getBitmap()
                fragment.journeyViewModel.previewBitmap.value = bitmap
                fragment.journeyViewModel.fileUri.value = document.uri

                // If getBitmap returned null, the string template records "nullxnull".
                fragment.journeyViewModel.stepMetadata.imageResolution =
                    "${bitmap?.width}x${bitmap?.height}"

                val viewModel = fragment.pickerViewModel
                // getBitmap is called again here and must return non-null.
                val pickedBitmap = document.getBitmap()!!
                // Runs in the view model's scope, so processing is cancelled when that view model
                // is cleared.
                viewModel.viewModelScope.launch {
                    viewModel.processUploadedImage(pickedBitmap)
                }

                fragment.journeyViewModel.stepMetadata.captureType =
                    MetaData.CAPTURE_TYPE_MANUAL.meta
                fragment.journeyViewModel.stepMetadata.mediaSource =
                    MetaData.MEDIA_SOURCE_GALLERY.meta

                fragment.logPickerSpentTime()

                val dimensions = fragment.journeyViewModel.buildMetricDimensions(true, true)
                JalteZoSDKMetricLogger.logTimeElapsedMetricEvent("capture_screen_spent_time", dimensions)
            }
        } else {
            fragment.journeyViewModel.cancelRequested.value = true
            fragment.journeyViewModel.cancelType.value = "user_step_cancel"

            SelfieFilePickerFragment.resetPickerState(fragment)
        }

        // Reached on every path, so the upload flag is cleared whatever the outcome.
        fragment.journeyViewModel.uploadStarted.value = false
    }
}
