/*
 * Abstract data-binding base for the journey activity's layout. A subclass constructor passes in
 * the nav-host container view, and the subclass implements setViewModel. getViewModel returns
 * whatever mViewModel holds, which is null until a view model is set.
 */
package com.jaltezo.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.jaltezo.sdk.journey2.JourneyViewModel;

/**
 * Base binding for activity_journey_jaltezo_sdk: the journey_nav_host container, with the journey's
 * view model as its variable.
 */
public abstract class ActivityJourneyJaltezoSdkBinding extends ViewDataBinding {

    @NonNull
    public final FragmentContainerView journeyNavHost;

    @Bindable
    protected JourneyViewModel mViewModel;

    protected ActivityJourneyJaltezoSdkBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FragmentContainerView journeyNavHost) {
        super(_bindingComponent, _root, _localFieldCount);
        this.journeyNavHost = journeyNavHost;
    }

    public abstract void setViewModel(@Nullable JourneyViewModel viewModel);

    @Nullable
    public JourneyViewModel getViewModel() {
        return mViewModel;
    }
}
