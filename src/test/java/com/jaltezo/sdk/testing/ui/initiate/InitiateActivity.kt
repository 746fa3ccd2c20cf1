package com.jaltezo.sdk.testing.ui.initiate

import android.app.Activity

/**
 * The test harness's marker: while this class is on the class path the SDK takes the run for a testing
 * build, so its camera is the mock camera (frames from res/raw/journey_image_config.json and assets) and its
 * file picker the gallery picker.
 */
class InitiateActivity : Activity()
