/*
 * Implements the step prompt binding. On each rebind it shows the current step's prompt title as
 * the header, the userPrompt LiveData's value as the details, and a label for the ready button. A
 * click on that button calls openCapture on the current view model. A setViewModel call or a
 * userPrompt change sets the single dirty bit, and executeBindings then rereads everything. The
 * included progress binding is invalidated, executed and given the lifecycle owner in step with
 * this one.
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
import androidx.recyclerview.widget.RecyclerView;

import com.jaltezo.common.extensions.ContextExtensionsKt;
import com.jaltezo.common.ui.JalteZoButton;
import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.sdk.BR;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.data.models.Step;
import com.jaltezo.sdk.journey2.JourneyViewModel;

/**
 * Binds a step's prompt screen: the step's prompt title as the header and viewModel.userPrompt as the
 * details; the ready button goes on to the step's capture (JourneyViewModel.openCapture).
 */
public class FragmentHomeJaltezoSdkBindingImpl extends FragmentHomeJaltezoSdkBinding {
    /**
     * The root in slot 0 includes step_progress, whose binding goes to slot 4 of the 9-slot array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(9);
    /**
     * Id-mapped views take slots 5 to 8; slots 1 to 3 come from binding tags, so the constructor's
     * indexes must match both.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sIncludes.setIncludes(0, new String[] {"step_progress"}, new int[] {4}, new int[] {R.layout.step_progress});
        sViewsWithIds.put(R.id.back, 5);
        sViewsWithIds.put(R.id.stepImage, 6);
        sViewsWithIds.put(R.id.stepInfoBullets, 7);
        sViewsWithIds.put(R.id.stepTitle, 8);
    }
    // binding_1 stepInfoHeader, binding_2 stepInfo, binding_3 the ready button
    @NonNull private final JalteZoButton mboundView3;
    /**
     * A single dirty bit stands for all bindings; -1 marks everything pending until invalidateAll
     * sets it to 1.
     */
    private long mDirtyFlags = -1;

    public FragmentHomeJaltezoSdkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentHomeJaltezoSdkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed LiveData: the user prompt.
        super(bindingComponent, root, 1, (ImageView) bindings[5], (StepProgressBinding) bindings[4], (ImageView) bindings[6],
                (JalteZoTextView) bindings[2], (RecyclerView) bindings[7], (JalteZoTextView) bindings[1], (JalteZoTextView) bindings[8]);
        // Makes the progress binding a child of this one so it follows this binding's rebinds.
        setContainedBinding(this.progressView);
        ((View) bindings[0]).setTag(null);
        this.stepInfoHeader.setTag(null);
        this.stepInfo.setTag(null);
        this.mboundView3 = (JalteZoButton) bindings[3];
        this.mboundView3.setTag(null);
        // Reads mViewModel when clicked; with none set, the click does nothing.
        this.mboundView3.setOnClickListener(v -> {
            JourneyViewModel viewModel = mViewModel;
            if (viewModel != null) viewModel.openCapture();
        });
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 1L; }
        progressView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) return true;
        }
        return progressView.hasPendingBindings();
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
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwarding lets the included binding observe any LiveData it registers, since
        // observation needs a lifecycle owner.
        super.setLifecycleOwner(lifecycleOwner);
        progressView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only LiveData changes, reported as BR._all, dirty the binding, and userPrompt is the
        // only field registered.
        if (fieldId != BR._all) return false;
        synchronized (this) { mDirtyFlags |= 1L; }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes and clears the flags together, so a change during the pass triggers another
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if (dirtyFlags != 0) {
            JourneyViewModel viewModel = mViewModel;
            MutableLiveData<String> prompt = viewModel != null ? viewModel.getUserPrompt() : null;
            // Field id 0 tracks userPrompt; passing null when there is no view model drops the old
            // observation.
            updateLiveDataRegistration(0, prompt);
            // currentStep is read directly, not observed. A new step's header therefore appears
            // only after something else triggers a rebind, such as a userPrompt change or
            // setViewModel.
            Step.ProcessingStep step = viewModel != null ? viewModel.currentStep : null;
            TextViewBindingAdapter.setText(this.stepInfoHeader, step != null ? step.getUserPromptTitle() : null);
            // Shows the prompt's current value, or null when the view model or its LiveData is
            // absent.
            TextViewBindingAdapter.setText(this.stepInfo, prompt != null ? prompt.getValue() : null);
            // The ready label is resolved from R.string.im_ready through getWhiteLabelString on
            // every pass, even when there is no view model.
            TextViewBindingAdapter.setText(this.mboundView3, ContextExtensionsKt.getWhiteLabelString(getRoot().getContext(), R.string.im_ready));
        }
        // Always runs, so pending changes inside the progress binding are flushed even when this
        // binding is clean.
        executeBindingsOn(progressView);
    }
}
