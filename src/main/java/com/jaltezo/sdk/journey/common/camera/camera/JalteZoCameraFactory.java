/*
 * Chooses the camera implementation for an activity. It returns the device camera with the
 * preferred resolution, or a mock when a test harness or the test app's activity class is
 * detected.
 */
package com.jaltezo.sdk.journey.common.camera.camera;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;

import com.jaltezo.common.data.models.JalteZoSDKPreferredImageResolution;

import kotlin.jvm.internal.Intrinsics;

/**
 * Creates a camera service based on whether this is running on a real Android device or in a test
 * harness.
 */
public final class JalteZoCameraFactory {

    public static final JalteZoCameraFactory INSTANCE = new JalteZoCameraFactory();

    private JalteZoCameraFactory() {}

    public static JalteZoCamera create(Activity activity, JalteZoSDKPreferredImageResolution preferredResolution) {
        boolean testAppPresent;
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(preferredResolution, "preferredResolution");
        try {
            // Probing by class name detects the test app without a compile-time dependency; only
            // whether the class loads matters.
            Class.forName("com.jaltezo.sdk.testing.ui.initiate.InitiateActivity");
            testAppPresent = true;
        } catch (ClassNotFoundException e) {
            testAppPresent = false;
        }
        // Q and later use isRunningInUserTestHarness, and older versions use
        // isRunningInTestHarness. The real camera is chosen only when no harness and no test app
        // are found.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? !ActivityManager.isRunningInUserTestHarness() : !ActivityManager.isRunningInTestHarness()) && !testAppPresent) {
            return new JalteZoAndroidCamera(activity, preferredResolution);
        }
        return new JalteZoMockCamera(activity);
    }

}
