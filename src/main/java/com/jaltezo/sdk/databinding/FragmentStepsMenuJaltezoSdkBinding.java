/*
 * Declares the steps menu's binding: the exit icon and OK button fields, an abstract setter for
 * the JourneyViewModel variable, and a static inflate. The getter returns what the subclass setter
 * last stored, null before that.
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
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.journey2.JourneyViewModel;

/** Binding for R.layout.fragment_steps_menu_jaltezo_sdk (the steps menu: the step list, finish and continue later). */
public abstract class FragmentStepsMenuJaltezoSdkBinding extends ViewDataBinding {
    @NonNull public final ImageView imgExit;
    @NonNull public final JalteZoButton ok;
    /**
     * Read by the button listeners at click time, so it may be set after inflation.
     */
    @Nullable protected JourneyViewModel mViewModel;

    protected FragmentStepsMenuJaltezoSdkBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView imgExit, JalteZoButton ok) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgExit = imgExit;
        this.ok = ok;
    }

    public abstract void setViewModel(@Nullable JourneyViewModel viewModel);

    @Nullable
    public JourneyViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentStepsMenuJaltezoSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Returns the binding for the steps menu layout; with attachToRoot false the new root is
        // not added to root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_steps_menu_jaltezo_sdk, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
