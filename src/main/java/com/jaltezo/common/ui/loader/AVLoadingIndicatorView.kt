package com.jaltezo.common.ui.loader

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The loading overlay's spinner: an indeterminate progress bar. */
class AVLoadingIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr)
