package com.jaltezo.sdk.document.capture

import android.graphics.Bitmap
import com.jaltezo.common.JalteZoSDKFileStorageHelper
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.models.Step

/**
 * Saves the confirmed document image to internal storage, named after the journey id and the step id.
 */
class SaveDocumentImageAction(
    private val fragment: DocumentConfirmFragment,
    private val step: Step.ProcessingStep,
    private val bitmap: Bitmap
) {

    /**
     * The file name is "<journeyId>_<stepId>", so saving again for the same step in the same
     * journey uses the same name.
     */
    suspend fun saveImage(){
        JalteZoSDKFileStorageHelper.saveImageToInternalStorage(
            fragment.requireContext(),
            "${JalteZoInternal.journeyInfo.journeyId}_${step.stepId}",
            bitmap
        )
    }
}
