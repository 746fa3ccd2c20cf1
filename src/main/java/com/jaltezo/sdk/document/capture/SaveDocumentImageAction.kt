package com.jaltezo.sdk.document.capture

import android.graphics.Bitmap
import com.jaltezo.common.JalteZoSDKFileStorageHelper
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.models.Step

/**
 * Saves the confirmed document image to internal storage, named after the journey id and the step id.
 */
internal class SaveDocumentImageAction(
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

/** Saves the capture as taken, before confirmation, to jaltezo_temp (dynamic journeys). */
internal fun Step.ProcessingStep.saveRawImage(fragment: DocumentConfirmFragment) {
    SaveRawImageContinuation(fragment, this, null).invoke(null, null)
}

/** Saves the confirmed image to jaltezo_temp (dynamic journeys). */
internal fun Step.ProcessingStep.saveConfirmedImage(fragment: DocumentConfirmFragment, bitmap: Bitmap) {
    SaveConfirmedImageContinuation(fragment, this, bitmap, null).invoke(null, null)
}

/** Saves the confirmed image under the journey's images. */
internal suspend fun Step.ProcessingStep.saveDocumentImage(fragment: DocumentConfirmFragment, bitmap: Bitmap) {
    SaveDocumentImageAction(fragment, this, bitmap).saveImage()
}
