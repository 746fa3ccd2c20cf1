/*
 * Declares the selfie confirm screen's binding: view fields that the constructor stores once, an
 * abstract setter for the SelfieViewModel variable that the subclass implements, and a static
 * inflate that builds the binding through the default component. The getter returns mViewModel,
 * which only the subclass setter assigns, so it is null until setViewModel runs.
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

import com.jaltezo.common.ui.JalteZoButton;
import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.selfie.SelfieViewModel;

/** Binding for R.layout.fragment_selfie_confirm_jaltezo_sdk (the selfie confirm screen); variable viewModel. */
public abstract class FragmentSelfieConfirmJaltezoSdkBinding extends ViewDataBinding {
    @NonNull public final ImageView back;
    @NonNull public final JalteZoButton next;
    @NonNull public final JalteZoButton tryAgain;
    @NonNull public final ImageView play;
    @NonNull public final ImageView documentScannedImage;
    @NonNull public final JalteZoTextView stepTitle;
    /**
     * A nested binding for the included step progress layout, not a view; the subclass forwards
     * invalidation, pending checks, lifecycle owner and executeBindings to it.
     */
    @NonNull public final StepProgressBinding progressView;
    @Nullable protected SelfieViewModel mViewModel;

    protected FragmentSelfieConfirmJaltezoSdkBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView back, JalteZoButton next, JalteZoButton tryAgain, ImageView play, ImageView documentScannedImage,
            JalteZoTextView stepTitle, StepProgressBinding progressView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.next = next;
        this.tryAgain = tryAgain;
        this.play = play;
        this.documentScannedImage = documentScannedImage;
        this.stepTitle = stepTitle;
        this.progressView = progressView;
    }

    /**
     * The subclass stores the value, marks itself dirty and schedules a rebind.
     */
    public abstract void setViewModel(@Nullable SelfieViewModel viewModel);

    @Nullable
    public SelfieViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentSelfieConfirmJaltezoSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // inflateInternal inflates the layout and returns its binding; with attachToRoot false the
        // new root is not added to root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_selfie_confirm_jaltezo_sdk, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
