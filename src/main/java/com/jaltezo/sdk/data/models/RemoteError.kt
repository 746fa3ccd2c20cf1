/*
 * Pairs a remote failure with the next corrective action; showAlert defaults to true.
 */
package com.jaltezo.sdk.data.models

data class RemoteError(
    val exception: Throwable,
    val nextAction: NextCorrectiveAction,
    val showAlert: Boolean = true
)
