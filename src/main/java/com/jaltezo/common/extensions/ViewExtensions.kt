package com.jaltezo.common.extensions

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat

/** Tints the view's image with one colour. */
fun setImageTint(imageView: ImageView, color: Int) {
    ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color))
}
