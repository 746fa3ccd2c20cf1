/*
 * Keeps the selfie camera screen in step with selfieViewModel: five LiveData fields drive the
 * subtitle, the instructions, the capture button's visibility, and the upload button's text and
 * visibility. Setting the view model, or a change in any observed LiveData, sets one dirty bit,
 * and executeBindings then rereads and re-registers all five. The upload button's listener calls
 * openGallery on the view model current at click time, and does nothing while none is set.
 */
package com.jaltezo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.jaltezo.common.ui.JalteZoButton;
import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.sdk.BR;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.adapters.VisibilityBinder;
import com.jaltezo.sdk.journey.common.camera.JalteZoSDKGraphicOverlay;
import com.jaltezo.sdk.selfie.SelfieViewModel;

/**
 * Binds the selfie camera screen: the guidance subtitle and the step's instructions, the manual
 * capture button while selfieViewModel.loading, and the upload button (shown when file upload is
 * allowed) that opens the gallery.
 */
public class FragmentSelfieJaltezoSdkBindingImpl extends FragmentSelfieJaltezoSdkBinding {
    /**
     * Views with ids but no expressions take slots 5 to 8; slots 1 to 4 hold the bound views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.selfieOverlay, 5);
        sViewsWithIds.put(R.id.capturedImagePreview, 6);
        sViewsWithIds.put(R.id.back, 7);
        sViewsWithIds.put(R.id.stepTitle, 8);
    }
    // binding_1 is the capture button
    @NonNull private final JalteZoTextView mboundView2;
    @NonNull private final JalteZoTextView mboundView3;
    @NonNull private final JalteZoButton mboundView4;
    /**
     * Starts at -1, every bit dirty, until the constructor's invalidateAll narrows it to bit 1.
     */
    private long mDirtyFlags = -1;

    public FragmentSelfieJaltezoSdkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots and no included layouts, so null is passed for the includes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private FragmentSelfieJaltezoSdkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five observed LiveData: subTitle, instructions, loading, uploadButtonText, actionFlag.
        super(bindingComponent, root, 5, (JalteZoSDKGraphicOverlay) bindings[5], (ImageView) bindings[6],
                (ImageView) bindings[1], (ImageView) bindings[7], (JalteZoTextView) bindings[8]);
        ((View) bindings[0]).setTag(null);
        // capture (slot 1) keeps the base class field; the other bound views get private fields
        // here.
        this.capture.setTag(null);
        this.mboundView2 = (JalteZoTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (JalteZoTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (JalteZoButton) bindings[4];
        this.mboundView4.setTag(null);
        // Reading mSelfieViewModel at click time picks up a view model set after construction.
        this.mboundView4.setOnClickListener(v -> {
            SelfieViewModel viewModel = mSelfieViewModel;
            if (viewModel != null) viewModel.openGallery();
        });
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // One bit stands for the view model and all five LiveData, so invalidation simply sets it.
        synchronized (this) { mDirtyFlags = 1L; }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // No nested binding exists here, so only the local flag counts.
        synchronized (this) { return mDirtyFlags != 0; }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false and leaves the state untouched.
        if (variableId != BR.selfieViewModel) return false;
        setSelfieViewModel((SelfieViewModel) variable);
        return true;
    }

    @Override
    public void setSelfieViewModel(@Nullable SelfieViewModel selfieViewModel) {
        this.mSelfieViewModel = selfieViewModel;
        // A new view model marks everything dirty, since all five LiveData come from it.
        synchronized (this) { mDirtyFlags |= 1L; }
        notifyPropertyChanged(BR.selfieViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // LiveData changes arrive with BR._all; any other field id is ignored.
        if (fieldId != BR._all) return false;
        synchronized (this) { mDirtyFlags |= 1L; }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Returning early skips rebinding when nothing changed; clearing inside the lock lets
            // a change that lands mid-bind set the flag again for the next pass.
            if (mDirtyFlags == 0) return;
            mDirtyFlags = 0;
        }
        SelfieViewModel viewModel = mSelfieViewModel;
        MutableLiveData<String> subTitle = viewModel != null ? viewModel.subTitle : null;
        MutableLiveData<String> instructions = viewModel != null ? viewModel.instructions : null;
        MutableLiveData<Boolean> loading = viewModel != null ? viewModel.loading : null;
        MutableLiveData<String> uploadText = viewModel != null ? viewModel.uploadButtonText : null;
        MutableLiveData<Boolean> uploadAllowed = viewModel != null ? viewModel.actionFlag : null;
        // Slots 0 to 4 match the five local fields given to the base constructor; registering null
        // drops the observer a previous view model left.
        updateLiveDataRegistration(0, subTitle);
        updateLiveDataRegistration(1, instructions);
        updateLiveDataRegistration(2, loading);
        updateLiveDataRegistration(3, uploadText);
        updateLiveDataRegistration(4, uploadAllowed);
        TextViewBindingAdapter.setText(this.mboundView2, subTitle != null ? subTitle.getValue() : null);
        TextViewBindingAdapter.setText(this.mboundView3, instructions != null ? instructions.getValue() : null);
        // A null Boolean is passed through when there is no view model or no value yet, leaving
        // VisibilityBinder to decide how that shows.
        VisibilityBinder.setVisibleIf(this.capture, loading != null ? loading.getValue() : null);
        TextViewBindingAdapter.setText(this.mboundView4, uploadText != null ? uploadText.getValue() : null);
        // actionFlag, not the text, decides whether the upload button shows; its text is set
        // either way.
        VisibilityBinder.setVisibleIf(this.mboundView4, uploadAllowed != null ? uploadAllowed.getValue() : null);
    }
}
