package com.jaltezo.sdk.journey.common.camera.focus

import android.graphics.PointF
import com.google.android.gms.common.images.Size

/**
 * Focus point plus the preview resolution its coordinates refer to.
 */
data class FocalRequest(
    val point: PointF,
    val previewResolution: Size
)
