/*
 * A zero-argument Kotlin function that, when invoked, sets the fragment's camera-permission-denied
 * value to true and then finishes the hosting activity.
 */
package com.jaltezo.sdk.journey.permission.camera;

import com.jaltezo.sdk.journey.common.camera.camera.JalteZoSDKCameraFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CameraPermissionDeniedAction extends Lambda<Unit> implements Function0<Unit> {
    public final JalteZoSDKCameraFragment fragment;

    // Constructor to pass the fragment into the action
    public CameraPermissionDeniedAction(JalteZoSDKCameraFragment fragment) {
        super(0); // arity is 0 (no parameters)
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        fragment.isCameraPermissionDenied().setValue(Boolean.TRUE);
        // requireActivity throws IllegalStateException if the fragment is no longer attached to an
        // activity.
        fragment.requireActivity().finish();
        return Unit.INSTANCE;
    }
}
