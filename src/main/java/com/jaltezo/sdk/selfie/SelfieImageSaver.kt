/*
 * Saves the bitmap to the app's internal storage under a name made from the current journey id and
 * the processing step id, joined by an underscore.
 */
package com.jaltezo.sdk.selfie

import android.graphics.Bitmap
import com.jaltezo.common.JalteZoSDKFileStorageHelper
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.models.Step

class SelfieImageSaver(private val fragment: SelfieConfirmFragment, private val processingStep: Step.ProcessingStep, private val bitmap: Bitmap) {

    fun saveBitmap() {
        JalteZoSDKFileStorageHelper.saveImageToInternalStorage(fragment.requireContext(),
            "${JalteZoInternal.journeyInfo.journeyId}_${processingStep.stepId}",
            bitmap
        )
    }
}
