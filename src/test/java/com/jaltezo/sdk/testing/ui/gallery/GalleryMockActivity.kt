package com.jaltezo.sdk.testing.ui.gallery

import android.app.Activity
import android.os.Bundle

/**
 * The test harness's gallery, which the SDK's gallery picker starts by name: the user picks at once. The
 * picker then reads the picked image itself (res/raw/journey_image_config.json and assets).
 */
class GalleryMockActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_OK)
        finish()
    }
}
