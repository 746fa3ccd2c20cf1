/*
 * Binds the journey activity's layout: a root ConstraintLayout, an included loading layout and a
 * FragmentContainerView found by the journey_nav_host id. Setting a JourneyViewModel sets flag 0x2
 * and requests a rebind. executeBindings then reads the view model's superviewColor LiveData,
 * turns its value into the root background drawable, and hands the view model to the included
 * loading binding. Dirty bits live in mDirtyFlags, guarded by synchronizing on this.
 * invalidateAll, hasPendingBindings and setLifecycleOwner also forward to mboundView01, so the
 * included layout rebinds alongside this one.
 */
package com.jaltezo.sdk.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LifecycleOwner;

import com.jaltezo.common.R;
import com.jaltezo.common.databinding.LoadingBinding;
import com.jaltezo.sdk.BR;

import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

public class ActivityJourneyJaltezoSdkBindingImpl extends ActivityJourneyJaltezoSdkBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three binding slots in all. setIncludes(0, ...) says the view at slot 0 holds the
        // loading include, whose binding lands in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[] {"loading"}, new int[] {1}, new int[] {R.layout.loading});
        sViewsWithIds = new SparseIntArray();
        // The nav host is located by id and put in slot 2, which the private constructor casts to
        // FragmentContainerView.
        sViewsWithIds.put(com.jaltezo.sdk.R.id.journey_nav_host, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final LoadingBinding mboundView01;

    public ActivityJourneyJaltezoSdkBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills a three-slot array: the root layout at 0, the
        // loading binding at 1 and the nav host at 2. The private constructor unpacks the slots by
        // these indices.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityJourneyJaltezoSdkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable field: slot 0, later filled with the superviewColor LiveData.
        super(bindingComponent, root, 1
            , (FragmentContainerView) bindings[2]
            );
        this.mboundView01 = (LoadingBinding) bindings[1];
        // Registers the included loading binding as a child of this binding.
        setContainedBinding(this.mboundView01);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the initial dirty bit so the first executeBindings pass applies every binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-invalidation bit. It falls inside both the 0x7 and 0x6 masks in
                // executeBindings, so every step runs. Assigning instead of OR-ing loses nothing,
                // because 0x4 already covers the other bits.
                mDirtyFlags = 0x4L;
        }
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work still queued in the included layout also counts as pending for this binding.
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel id is accepted. Any other id returns false, so the caller can tell
        // that this layout has no such variable.
        if (BR.viewModel == variableId) {
            setViewModel((com.jaltezo.sdk.journey2.JourneyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.jaltezo.sdk.journey2.JourneyViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 falls inside 0x7, so the colour is re-read, and inside 0x6, so the view model is
            // passed on to the loading binding.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the included binding, so LiveData observed there follows the
        // same lifecycle.
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the LiveData registered by updateLiveDataRegistration(0, ...) in
        // executeBindings. No other ids are tracked.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSuperviewColor((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSuperviewColor(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelSuperviewColor, int fieldId) {
        // Only the _all field id marks the colour dirty. Returning true tells the base class that
        // a rebind is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A setter that runs during binding
        // therefore sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelSuperviewColor = null;
        com.jaltezo.sdk.journey2.JourneyViewModel viewModel = mViewModel;
        java.lang.Integer viewModelSuperviewColorGetValue = null;
        Drawable colorBindingAdaptersGetViewColorViewModelSuperviewColor = null;

        // 0x7 matches a colour change (0x1), a new view model (0x2) or full invalidation (0x4).
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.superviewColor
                    viewModelSuperviewColor = viewModel.getSuperviewColor();
                }
                // Swaps the LiveData observed in slot 0. A null here, when the view model is null,
                // drops the observer on the previous LiveData.
                updateLiveDataRegistration(0, viewModelSuperviewColor);


                if (viewModelSuperviewColor != null) {
                    // read viewModel.superviewColor.getValue()
                    viewModelSuperviewColorGetValue = viewModelSuperviewColor.getValue();
                }

                // safeUnbox turns a null Integer into 0. With no view model, or with a LiveData
                // that has no value yet, the background becomes a drawable of colour 0.
                colorBindingAdaptersGetViewColorViewModelSuperviewColor = Converters.convertColorToDrawable(ViewDataBinding.safeUnbox(viewModelSuperviewColorGetValue));
        }
        // 0x6 leaves out 0x1, so a colour-only update does not pass the view model to the loading
        // binding again.
        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView01.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            ViewBindingAdapter.setBackground(this.mboundView0, colorBindingAdaptersGetViewColorViewModelSuperviewColor);
        }
        // Runs the included binding's pending work in the same pass, after this layout's own views
        // are updated.
        executeBindingsOn(mboundView01);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.superviewColor
        flag 1 (0x2L): viewModel
    flag mapping end*/
}
