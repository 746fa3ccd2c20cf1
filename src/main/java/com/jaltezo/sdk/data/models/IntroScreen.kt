/*
 * Gson model holding an intro screen's bullet entries from the key bullets.
 */
package com.jaltezo.sdk.data.models

import com.google.gson.annotations.SerializedName

data class IntroScreen(
    @SerializedName("bullets") val items: List<IntroScreenBullet> = listOf()
)
