/*
 * Declares the typed handle to the session video dialog's views and a JourneyViewModel variable.
 * The views are a back button, a play overlay image and the TextureView that shows the video.
 * inflate lets the data binding library create the concrete subclass, which passes the three views
 * to the constructor.
 */
package com.jaltezo.sdk.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jaltezo.sdk.R;
import com.jaltezo.sdk.journey2.JourneyViewModel;

/** Binding for R.layout.fragment_jaltezo_sdk_video_player (the session video dialog); variable viewModel. */
public abstract class FragmentJaltezoSdkVideoPlayerBinding extends ViewDataBinding {
    @NonNull public final ImageView back;
    @NonNull public final ImageView ivPlay;
    /**
     * The binding itself never touches this view; any drawing into it happens outside the binding.
     */
    @NonNull public final TextureView textureView;
    /**
     * Stored by setViewModel and only read back through getViewModel.
     */
    @Nullable protected JourneyViewModel mViewModel;

    protected FragmentJaltezoSdkVideoPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView back,
            ImageView ivPlay, TextureView textureView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.ivPlay = ivPlay;
        this.textureView = textureView;
    }

    public abstract void setViewModel(@Nullable JourneyViewModel viewModel);

    @Nullable
    public JourneyViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentJaltezoSdkVideoPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_jaltezo_sdk_video_player, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
