/*
 * Declares the selfie camera screen's binding: five view fields stored once by the constructor, an
 * abstract setter for the selfieViewModel variable, and a static inflate. getSelfieViewModel
 * returns whatever the subclass setter last stored, null before the first call.
 */
package com.jaltezo.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.journey.common.camera.JalteZoSDKGraphicOverlay;
import com.jaltezo.sdk.selfie.SelfieViewModel;

/** Binding for R.layout.fragment_selfie_jaltezo_sdk (the selfie camera screen); variable selfieViewModel. */
public abstract class FragmentSelfieJaltezoSdkBinding extends ViewDataBinding {
    /**
     * No expression in the subclass touches the overlay.
     */
    @NonNull public final JalteZoSDKGraphicOverlay selfieOverlay;
    @NonNull public final ImageView capturedImagePreview;
    /**
     * The only field here the subclass binds; its visibility follows selfieViewModel.loading.
     */
    @NonNull public final ImageView capture;
    @NonNull public final ImageView back;
    @NonNull public final JalteZoTextView stepTitle;
    @Nullable protected SelfieViewModel mSelfieViewModel;

    protected FragmentSelfieJaltezoSdkBinding(Object _bindingComponent, View _root, int _localFieldCount,
            JalteZoSDKGraphicOverlay selfieOverlay, ImageView capturedImagePreview, ImageView capture,
            ImageView back, JalteZoTextView stepTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.selfieOverlay = selfieOverlay;
        this.capturedImagePreview = capturedImagePreview;
        this.capture = capture;
        this.back = back;
        this.stepTitle = stepTitle;
    }

    /**
     * The subclass stores the value, marks itself dirty and schedules a rebind.
     */
    public abstract void setSelfieViewModel(@Nullable SelfieViewModel selfieViewModel);

    @Nullable
    public SelfieViewModel getSelfieViewModel() {
        return mSelfieViewModel;
    }

    @NonNull
    public static FragmentSelfieJaltezoSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Returns the binding for the selfie camera layout; with attachToRoot false the new root
        // is not added to root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_selfie_jaltezo_sdk, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
