/*
 * Stages of a video upload; only InProgress carries data, an integer progress value.
 */
package com.jaltezo.sdk.data.models

sealed class UploadVideoStatus {
    object Started: UploadVideoStatus()
    data class InProgress(val progress: Int): UploadVideoStatus()
    object Finished: UploadVideoStatus()
    object Failed: UploadVideoStatus()
}
