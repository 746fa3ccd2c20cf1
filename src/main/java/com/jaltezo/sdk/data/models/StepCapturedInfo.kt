/*
 * Pairs a step identifier with nullable original and cropped bitmaps, plus back-side counterparts.
 */
package com.jaltezo.sdk.data.models

import android.graphics.Bitmap

data class StepCapturedInfo(
    val stepId: String,
    val originalImage: Bitmap?,
    val croppedImage: Bitmap?,
    val originalImageBack: Bitmap?,
    val croppedImageBack: Bitmap?
)
