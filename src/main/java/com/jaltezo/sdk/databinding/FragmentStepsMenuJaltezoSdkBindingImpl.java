/*
 * Wires the steps menu's two buttons to the JourneyViewModel and binds no data: OK calls
 * completeJourney and the exit icon calls pauseJourney, each on the view model stored at click
 * time. With no observed fields and no expressions, the dirty-state methods are empty and
 * setViewModel only stores the value and notifies.
 */
package com.jaltezo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.jaltezo.common.ui.JalteZoButton;
import com.jaltezo.sdk.BR;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.journey2.JourneyViewModel;

/** Binds the steps menu's buttons: OK completes the journey, the exit icon pauses it (continue later). */
public class FragmentStepsMenuJaltezoSdkBindingImpl extends FragmentStepsMenuJaltezoSdkBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.imgExit, 1);
        sViewsWithIds.put(R.id.ok, 2);
    }

    public FragmentStepsMenuJaltezoSdkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private FragmentStepsMenuJaltezoSdkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: this binding observes nothing.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (JalteZoButton) bindings[2]);
        ((View) bindings[0]).setTag(null);
        // A null view model turns either click into a no-op instead of a crash.
        this.ok.setOnClickListener(v -> {
            JourneyViewModel viewModel = mViewModel;
            if (viewModel != null) viewModel.completeJourney();
        });
        this.imgExit.setOnClickListener(v -> {
            JourneyViewModel viewModel = mViewModel;
            if (viewModel != null) viewModel.pauseJourney();
        });
        setRootTag(root);
    }

    /**
     * Nothing is ever dirty, so there is nothing to mark.
     */
    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, so executePendingBindings has no work here.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId != BR.viewModel) return false;
        setViewModel((JourneyViewModel) variable);
        return true;
    }

    @Override
    public void setViewModel(@Nullable JourneyViewModel viewModel) {
        this.mViewModel = viewModel;
        // No rebind is requested, because no expression reads the view model.
        notifyPropertyChanged(BR.viewModel);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
