/*
 * Gives the camera fragment its JalteZoCameraPreview through a public field, found when its layout
 * is inflated or bound. Every inflate overload ends in inflateInternal with the
 * fragment_camera_jaltezo_sdk layout, and both bind overloads end in the base bind with that same
 * layout. The shorter overloads fill in DataBindingUtil's default component.
 */
package com.jaltezo.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jaltezo.sdk.R;

/**
 * Base binding for fragment_camera_jaltezo_sdk. It exposes only the camera preview view and has no
 * variables.
 */
public abstract class FragmentCameraJaltezoSdkBinding extends ViewDataBinding {

    @NonNull
    public final com.jaltezo.sdk.journey.common.camera.camera.JalteZoCameraPreview cameraPreview;

    public FragmentCameraJaltezoSdkBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.jaltezo.sdk.journey.common.camera.camera.JalteZoCameraPreview cameraPreview
    ) {
        // _localFieldCount is passed straight to the base class;
        // FragmentCameraJaltezoSdkBindingImpl uses 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.cameraPreview = cameraPreview;
    }


    @NonNull
    public static FragmentCameraJaltezoSdkBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the returned view is detached until the caller adds it.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    public static FragmentCameraJaltezoSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards to the component overload with the default component, keeping root and
        // attachToRoot as given.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    @Deprecated
    public static FragmentCameraJaltezoSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentCameraJaltezoSdkBinding)inflateInternal(inflater, R.layout.fragment_camera_jaltezo_sdk, root, attachToRoot, component);
    }


    @NonNull
    @Deprecated
    public static FragmentCameraJaltezoSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent and attachToRoot false: the layout is inflated detached, with no layout
        // params from a parent.
        return (FragmentCameraJaltezoSdkBinding)inflateInternal(inflater, R.layout.fragment_camera_jaltezo_sdk, null, false, component);
    }


    /**
     * The view must come from the fragment_camera_jaltezo_sdk layout.
     */
    public static FragmentCameraJaltezoSdkBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    public static FragmentCameraJaltezoSdkBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes that binding this layout yields a FragmentCameraJaltezoSdkBinding.
        return (FragmentCameraJaltezoSdkBinding)bind(component, view, R.layout.fragment_camera_jaltezo_sdk);
    }
}
