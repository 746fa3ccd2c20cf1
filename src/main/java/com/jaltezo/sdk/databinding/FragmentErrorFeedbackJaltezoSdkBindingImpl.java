/*
 * Implements the error feedback binding, which binds no data. It maps the eleven id'd views into
 * slots 1 to 11 after the root in slot 0, and wires Retake to call openCapture on the current view
 * model. setViewModel stores the variable and requests a rebind, but executeBindings only clears
 * the dirty bit. onFieldChange ignores every notification, since nothing is observed.
 */
package com.jaltezo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltezo.common.ui.JalteZoButton;
import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.sdk.BR;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.journey2.JourneyViewModel;

/** The error feedback screen's texts are set by its fragment; Retake goes back to the step's capture. */
public class FragmentErrorFeedbackJaltezoSdkBindingImpl extends FragmentErrorFeedbackJaltezoSdkBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        int[] ids = {R.id.back, R.id.btnRetake, R.id.imgViewDocumentBack, R.id.imgViewDocumentFront, R.id.imgViewDocumentSelfie,
                R.id.ivError, R.id.linLayoutDocuments, R.id.recViewStepInfoErrorBullets, R.id.stepTitle, R.id.tvBulletsTitle,
                R.id.tvStepErrorDetail};
        // Numbers the slots from the array order: back gets 1, btnRetake 2, and so on up to
        // tvStepErrorDetail at 11. That is why mapBindings is given 12 slots, and why reordering
        // the ids reorders the constructor's casts.
        for (int i = 0; i < ids.length; i++) sViewsWithIds.put(ids[i], i + 1);
    }
    private long mDirtyFlags = -1;

    public FragmentErrorFeedbackJaltezoSdkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private FragmentErrorFeedbackJaltezoSdkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] b) {
        // Local field count 0: this binding registers no LiveData or other observable.
        super(bindingComponent, root, 0, (ImageView) b[1], (JalteZoButton) b[2], (ImageView) b[3], (ImageView) b[4], (ImageView) b[5],
                (ImageView) b[6], (LinearLayout) b[7], (RecyclerView) b[8], (JalteZoTextView) b[9], (JalteZoTextView) b[10],
                (JalteZoTextView) b[11]);
        ((View) b[0]).setTag(null);
        // With no view model set at click time, Retake does nothing.
        this.btnRetake.setOnClickListener(v -> {
            JourneyViewModel viewModel = mViewModel;
            if (viewModel != null) viewModel.openCapture();
        });
        setRootTag(root);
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
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the pending state so that hasPendingBindings reports false after a pass.
        synchronized (this) { mDirtyFlags = 0; }
    }
}
