/*
 * Gson model of one intro bullet with text and optional light and dark icon URLs.
 */
package com.jaltezo.sdk.data.models

import com.google.gson.annotations.SerializedName

data class IntroScreenBullet(
    @SerializedName("text") val text: String,
    @SerializedName("icon_url_light") val iconURLLight: String?,
    @SerializedName("icon_url_dark") val iconURLDark: String?
) {

    /**
     * Only the text is shown, not the icon URLs.
     */
    override fun toString(): String {
        return text
    }

}
