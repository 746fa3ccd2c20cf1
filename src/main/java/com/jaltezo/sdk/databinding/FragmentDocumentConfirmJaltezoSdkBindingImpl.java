/*
 * Concrete data binding for the document confirm fragment, which also drives the included
 * step_progress binding. The constructor fills the base fields and two unnamed text views from the
 * bindings array, wires Next and schedules a first bind. Setting the view model or a change in any
 * of the five LiveData sets one dirty bit. executeBindings then rebinds all labels, the note and
 * its visibility, and always lets progressView bind afterwards. invalidateAll, hasPendingBindings
 * and setLifecycleOwner each cover progressView too, so the two bindings stay in step.
 */
package com.jaltezo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.jaltezo.common.ui.JalteZoButton;
import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.sdk.BR;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.document.capture.DocumentViewModel;
import com.jaltezo.sdk.journey2.JourneyViewModel;

/**
 * Binds the document confirm screen: the Next and Retake labels and the detail line from viewModel.texts,
 * and the front-end quality check's note, shown while the journey flags the capture (processing); Next
 * submits the document (DocumentViewModel.submitConfirmedDocument).
 */
public class FragmentDocumentConfirmJaltezoSdkBindingImpl extends FragmentDocumentConfirmJaltezoSdkBinding {
    /**
     * Sized to the nine binding slots that mapBindings fills for this layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(9);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Declares that step_progress sits inside slot 0, the root ConstraintLayout, and that its
        // binding lands in slot 5.
        sIncludes.setIncludes(0, new String[] {"step_progress"}, new int[] {5}, new int[] {R.layout.step_progress});
        // Views bound only by id take slots 6 to 8, after the expression-bound views in 1 to 4.
        sViewsWithIds.put(R.id.back, 6);
        sViewsWithIds.put(R.id.documentScannedImage, 7);
        sViewsWithIds.put(R.id.stepTitle, 8);
    }
    // binding_1 next, binding_2 tryAgain, binding_3 the detail line, binding_4 the quality note
    @NonNull private final JalteZoTextView mboundView3;
    @NonNull private final JalteZoTextView mboundView4;
    /**
     * Starts with every bit set so the binding counts as pending before invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public FragmentDocumentConfirmJaltezoSdkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentDocumentConfirmJaltezoSdkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five observed LiveData: the three labels, the quality note and the journey's processing flag.
        super(bindingComponent, root, 5, (ImageView) bindings[6], (ConstraintLayout) bindings[0], (ImageView) bindings[7],
                (JalteZoButton) bindings[1], (StepProgressBinding) bindings[5], (JalteZoTextView) bindings[8], (JalteZoButton) bindings[2]);
        // Links the included binding to this one, so it rebinds through executeBindingsOn here.
        setContainedBinding(this.progressView);
        this.contentParent.setTag(null);
        this.next.setTag(null);
        this.tryAgain.setTag(null);
        this.mboundView3 = (JalteZoTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (JalteZoTextView) bindings[4];
        this.mboundView4.setTag(null);
        // Reads mViewModel at click time and does nothing while none is set. Retake gets no
        // listener here.
        this.next.setOnClickListener(v -> {
            DocumentViewModel viewModel = mViewModel;
            if (viewModel != null) viewModel.submitConfirmedDocument();
        });
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 1L; }
        // The included binding keeps its own dirty flags, so it is invalidated separately.
        progressView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) return true;
        }
        // The binding is pending if either it or the included progress binding still has work.
        return progressView.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId != BR.viewModel) return false;
        setViewModel((DocumentViewModel) variable);
        return true;
    }

    @Override
    public void setViewModel(@Nullable DocumentViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) { mDirtyFlags |= 1L; }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The included binding's LiveData observers need the same owner to attach, so the owner is
        // forwarded.
        super.setLifecycleOwner(lifecycleOwner);
        progressView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != BR._all) return false;
        synchronized (this) { mDirtyFlags |= 1L; }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // While clean, this binding's own views are skipped, but progressView is still executed
        // below.
        if (dirtyFlags != 0) {
            DocumentViewModel.DocumentTexts texts = mViewModel != null ? mViewModel.texts : null;
            JourneyViewModel journey = mViewModel != null ? mViewModel.journey : null;
            // The slot ids 0 to 4 must stay distinct and fixed, because registering a different
            // LiveData under an id replaces that slot's observer.
            bindText(0, this.next, texts != null ? texts.nextButtonText : null);
            bindText(1, this.tryAgain, texts != null ? texts.recaptureButtonText : null);
            bindText(2, this.mboundView3, texts != null ? texts.confirmDetailText : null);
            bindText(3, this.mboundView4, journey != null ? journey.getDocumentQualityNote() : null);
            MutableLiveData<Boolean> flagged = journey != null ? journey.processing : null;
            updateLiveDataRegistration(4, flagged);
            // The note shows only when processing holds TRUE. A null LiveData, a null value or
            // false all give GONE.
            this.mboundView4.setVisibility(flagged != null && Boolean.TRUE.equals(flagged.getValue()) ? View.VISIBLE : View.GONE);
        }
        // Runs even when this binding was not dirty, so changes inside step_progress are still
        // applied.
        executeBindingsOn(progressView);
    }

    /**
     * Registers first, then sets the text. A null LiveData clears the slot's observer and sets the
     * text to null.
     */
    private void bindText(int localFieldId, TextView view, @Nullable MutableLiveData<String> text) {
        updateLiveDataRegistration(localFieldId, text);
        TextViewBindingAdapter.setText(view, text != null ? text.getValue() : null);
    }
}
