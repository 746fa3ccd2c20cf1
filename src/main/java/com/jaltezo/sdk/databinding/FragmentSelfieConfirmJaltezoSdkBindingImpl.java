/*
 * Keeps the selfie confirm screen in step with its SelfieViewModel: setting the view model, or any
 * observed LiveData changing, sets a single dirty bit, and executeBindings then rereads all four
 * labels from viewModel.strings and re-registers their LiveData. The included step progress
 * binding is carried along, with invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each forwarding to it. The Next listener reads mViewModel at click time, so it
 * follows later setViewModel calls and does nothing while none is set.
 */
package com.jaltezo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.jaltezo.common.ui.JalteZoButton;
import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.sdk.BR;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.selfie.SelfieViewModel;

/**
 * Binds the selfie confirm screen: the Next and Retake labels, the detail line and the video upload's
 * progress line from viewModel.strings; Next submits the selfie (SelfieViewModel.submitConfirmedSelfie).
 */
public class FragmentSelfieConfirmJaltezoSdkBindingImpl extends FragmentSelfieConfirmJaltezoSdkBinding {
    /**
     * Ten slots in the bindings array; slot 0, the root, includes step_progress as slot 5.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(10);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sIncludes.setIncludes(0, new String[] {"step_progress"}, new int[] {5}, new int[] {R.layout.step_progress});
        // Views that have ids but no expressions take slots 6 to 9; slots 1 to 4 hold the bound
        // views.
        sViewsWithIds.put(R.id.back, 6);
        sViewsWithIds.put(R.id.play, 7);
        sViewsWithIds.put(R.id.documentScannedImage, 8);
        sViewsWithIds.put(R.id.stepTitle, 9);
    }
    // binding_1 next, binding_2 tryAgain, binding_3 the detail line, binding_4 the progress line
    @NonNull private final JalteZoTextView mboundView3;
    @NonNull private final JalteZoTextView mboundView4;
    /**
     * Starts at -1, so every bit counts as dirty until the constructor's invalidateAll narrows it
     * to bit 1, the only bit used afterwards.
     */
    private long mDirtyFlags = -1;

    public FragmentSelfieConfirmJaltezoSdkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills all ten slots, so the private constructor
        // only casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentSelfieConfirmJaltezoSdkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observed LiveData: the next, retake, detail and progress labels.
        super(bindingComponent, root, 4, (ImageView) bindings[6], (JalteZoButton) bindings[1], (JalteZoButton) bindings[2],
                (ImageView) bindings[7], (ImageView) bindings[8], (JalteZoTextView) bindings[9], (StepProgressBinding) bindings[5]);
        // Makes this binding the container of progressView, so the nested binding's rebind
        // requests go through this one.
        setContainedBinding(this.progressView);
        ((View) bindings[0]).setTag(null);
        this.next.setTag(null);
        this.tryAgain.setTag(null);
        this.mboundView3 = (JalteZoTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (JalteZoTextView) bindings[4];
        this.mboundView4.setTag(null);
        // Only Next gets a listener in this binding; back, play and tryAgain get none here.
        this.next.setOnClickListener(v -> {
            SelfieViewModel viewModel = mViewModel;
            if (viewModel != null) viewModel.submitConfirmedSelfie();
        });
        setRootTag(root);
        // Marks everything dirty and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Plain assignment: the one bit stands for every label, so nothing finer needs keeping.
        synchronized (this) { mDirtyFlags = 1L; }
        progressView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The lock covers only this binding's flag; the nested binding is asked outside it.
            if (mDirtyFlags != 0) return true;
        }
        return progressView.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false and leaves the state untouched.
        if (variableId != BR.viewModel) return false;
        setViewModel((SelfieViewModel) variable);
        return true;
    }

    @Override
    public void setViewModel(@Nullable SelfieViewModel viewModel) {
        this.mViewModel = viewModel;
        // The view model and its strings share one dirty bit, so a new view model rereads every
        // label.
        synchronized (this) { mDirtyFlags |= 1L; }
        notifyPropertyChanged(BR.viewModel);
        // requestRebind schedules the pass instead of running it, so several changes made together
        // produce one bind.
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        progressView.setLifecycleOwner(lifecycleOwner);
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
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means a change that lands during the bind sets
            // the flag again and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if (dirtyFlags != 0) {
            // With no view model or no strings, every label is set to null and every registration
            // is dropped.
            SelfieViewModel.SelfieStrings strings = mViewModel != null ? mViewModel.strings : null;
            bindText(0, this.next, strings != null ? strings.nextLabel : null);
            bindText(1, this.tryAgain, strings != null ? strings.recaptureLabel : null);
            bindText(2, this.mboundView3, strings != null ? strings.confirmDetailLabel : null);
            bindText(3, this.mboundView4, strings != null ? strings.progressText : null);
        }
        // Runs even when this binding was clean, so the nested progress binding still flushes its
        // own pending work.
        executeBindingsOn(progressView);
    }

    private void bindText(int localFieldId, android.widget.TextView view, @Nullable MutableLiveData<String> text) {
        // Registering the current LiveData, or null, on its slot (0 to 3) stops observation of any
        // object a previous view model supplied.
        updateLiveDataRegistration(localFieldId, text);
        TextViewBindingAdapter.setText(view, text != null ? text.getValue() : null);
    }
}
