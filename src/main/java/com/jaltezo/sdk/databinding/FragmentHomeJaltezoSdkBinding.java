/*
 * Declares the typed handle to a step's prompt screen and its JourneyViewModel variable. The
 * screen holds a back button, the step image, title, header and info text, a bullet list, and an
 * included step progress binding. inflate lets the data binding library build the concrete
 * subclass, which fills these final fields in its constructor and implements setViewModel.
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
import androidx.recyclerview.widget.RecyclerView;

import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.journey2.JourneyViewModel;

/** Binding for R.layout.fragment_home_jaltezo_sdk (a step's prompt screen); variable viewModel. */
public abstract class FragmentHomeJaltezoSdkBinding extends ViewDataBinding {
    @NonNull public final ImageView back;
    /**
     * Nested binding of the included step_progress layout; the subclass forwards invalidation,
     * execution and the lifecycle owner to it.
     */
    @NonNull public final StepProgressBinding progressView;
    @NonNull public final ImageView stepImage;
    @NonNull public final JalteZoTextView stepInfo;
    @NonNull public final RecyclerView stepInfoBullets;
    @NonNull public final JalteZoTextView stepInfoHeader;
    @NonNull public final JalteZoTextView stepTitle;
    /**
     * Null until setViewModel runs; both the ready button's click handler and each rebind read it.
     */
    @Nullable protected JourneyViewModel mViewModel;

    protected FragmentHomeJaltezoSdkBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView back,
            StepProgressBinding progressView, ImageView stepImage, JalteZoTextView stepInfo, RecyclerView stepInfoBullets,
            JalteZoTextView stepInfoHeader, JalteZoTextView stepTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.progressView = progressView;
        this.stepImage = stepImage;
        this.stepInfo = stepInfo;
        this.stepInfoBullets = stepInfoBullets;
        this.stepInfoHeader = stepInfoHeader;
        this.stepTitle = stepTitle;
    }

    public abstract void setViewModel(@Nullable JourneyViewModel viewModel);

    @Nullable
    public JourneyViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentHomeJaltezoSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_home_jaltezo_sdk, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
