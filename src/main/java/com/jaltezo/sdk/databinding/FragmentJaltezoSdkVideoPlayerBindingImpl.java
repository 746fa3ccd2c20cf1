/*
 * Implements the video dialog binding, which has no bound expressions. It maps three id'd views
 * into slots 1 to 3 after the root in slot 0. It keeps a single dirty bit so that the
 * pending-binding checks report correctly. setViewModel stores the variable and requests a rebind,
 * whose executeBindings just clears the bit.
 */
package com.jaltezo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.jaltezo.sdk.BR;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.journey2.JourneyViewModel;

/** The video dialog binds nothing; its fragment drives the player, the play overlay and back. */
public class FragmentJaltezoSdkVideoPlayerBindingImpl extends FragmentJaltezoSdkVideoPlayerBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.back, 1);
        sViewsWithIds.put(R.id.ivPlay, 2);
        sViewsWithIds.put(R.id.textureView, 3);
    }
    private long mDirtyFlags = -1;

    public FragmentJaltezoSdkVideoPlayerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three id'd views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private FragmentJaltezoSdkVideoPlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: nothing is observed.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[2], (TextureView) bindings[3]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // The first pass only clears the dirty bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 1L; }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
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
        synchronized (this) { mDirtyFlags |= 1L; }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are registered, so every change notification is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }
}
