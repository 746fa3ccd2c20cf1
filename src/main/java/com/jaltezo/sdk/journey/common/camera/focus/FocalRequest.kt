package com.jaltezo.sdk.journey.common.camera.focus

import android.graphics.PointF
import android.graphics.Rect
import android.hardware.Camera
import com.google.android.gms.common.images.Size

/**
 * Focus point plus the preview resolution its coordinates refer to.
 */
data class FocalRequest(
    val point: PointF,
    val previewResolution: Size
)

/**
 * The focus point as a camera focus area of weight 1000: a square around it in the camera's
 * -1000..1000 coordinates, which are those of the sensor, before the preview was turned clockwise by
 * [rotationDegrees] (and mirrored, for a front camera) to be shown.
 */
@Suppress("DEPRECATION")
fun FocalRequest.toFocusAreas(rotationDegrees: Int, mirrored: Boolean): List<Camera.Area> {
    var x = point.x / previewResolution.width * 2000f - 1000f
    val y = point.y / previewResolution.height * 2000f - 1000f
    if (mirrored) x = -x
    val (sensorX, sensorY) = when ((rotationDegrees % 360 + 360) % 360) {
        90 -> y to -x
        180 -> -x to -y
        270 -> -y to x
        else -> x to y
    }
    val half = 100
    val left = (sensorX.toInt() - half).coerceIn(-1000, 1000 - 2 * half)
    val top = (sensorY.toInt() - half).coerceIn(-1000, 1000 - 2 * half)
    return listOf(Camera.Area(Rect(left, top, left + 2 * half, top + 2 * half), 1000))
}
