/*
 * Implements the document camera binding: it maps the inflated views, wires the upload button, and
 * on each rebind copies three LiveData strings into text views and shows or hides the upload
 * button from a Boolean LiveData. State flows one way. A setDocumentViewModel call or a change in
 * any observed LiveData sets the single dirty bit and requests a rebind. The library later calls
 * executeBindings, which reads the current view model, registers each LiveData under a fixed local
 * field id from 0 to 3 and pushes values into the views. The included guidelines binding is
 * invalidated and executed in step with this one.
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
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.MutableLiveData;

import com.jaltezo.common.ui.JalteZoButton;
import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.sdk.BR;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.document.capture.DocumentViewModel;
import com.jaltezo.sdk.journey.common.camera.JalteZoSDKGraphicOverlay;

/**
 * Binds the document camera screen: the guidance title and the step's in-camera instructions, and the
 * upload button (its label, shown when the step allows file upload, opening the file picker).
 */
public class FragmentDocumentJaltezoSdkBindingImpl extends FragmentDocumentJaltezoSdkBinding {
    /**
     * Slot 0, the root, contains one include, jaltezo_layout_guidelines, whose binding lands in
     * slot 4 of the 14-slot array that mapBindings fills.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(14);
    /**
     * Maps view ids to slots 5 to 13; slots 1 to 3 are found by their binding tags instead, so the
     * constructor's indexes must agree with both tables.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sIncludes.setIncludes(0, new String[] {"jaltezo_layout_guidelines"}, new int[] {4}, new int[] {R.layout.jaltezo_layout_guidelines});
        sViewsWithIds.put(R.id.back, 5);
        sViewsWithIds.put(R.id.camera, 6);
        sViewsWithIds.put(R.id.capture, 7);
        sViewsWithIds.put(R.id.capturedImagePreview, 8);
        sViewsWithIds.put(R.id.documentOverlay, 9);
        sViewsWithIds.put(R.id.gradientView, 10);
        sViewsWithIds.put(R.id.ivStepBack, 11);
        sViewsWithIds.put(R.id.stepTitle, 12);
        sViewsWithIds.put(R.id.watermark, 13);
    }
    // binding_1 cameraTitle, binding_2 the in-camera instructions, binding_3 the upload button
    @NonNull private final JalteZoTextView mboundView2;
    @NonNull private final JalteZoButton mboundView3;
    /**
     * One dirty bit (1L) covers every binding, so any change rebinds all views; starting at -1
     * marks everything pending before the constructor's invalidateAll narrows it to 1.
     */
    private long mDirtyFlags = -1;

    public FragmentDocumentJaltezoSdkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private FragmentDocumentJaltezoSdkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observed LiveData: the title, the instructions, the upload label and whether upload is allowed.
        super(bindingComponent, root, 4, (ImageView) bindings[5], (FragmentContainerView) bindings[6],
                (JalteZoTextView) bindings[1], (ImageView) bindings[7], (ImageView) bindings[8], (ConstraintLayout) bindings[0],
                (JalteZoSDKGraphicOverlay) bindings[9], (View) bindings[10], (JaltezoLayoutGuidelinesBinding) bindings[4],
                (ImageView) bindings[11], (JalteZoTextView) bindings[12], (ImageView) bindings[13]);
        // Registers the included binding as a child of this one so it follows this binding's
        // rebinds.
        setContainedBinding(this.guidelines);
        // Clears the binding tags that mapBindings relied on to find slots 0 to 3, leaving the
        // view tags free for other code.
        this.contentRoot.setTag(null);
        this.cameraTitle.setTag(null);
        this.mboundView2 = (JalteZoTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (JalteZoButton) bindings[3];
        this.mboundView3.setTag(null);
        // Reads mDocumentViewModel at click time, so a view model set later is the one used, and a
        // click with none set does nothing.
        this.mboundView3.setOnClickListener(v -> {
            DocumentViewModel viewModel = mDocumentViewModel;
            if (viewModel != null) viewModel.openGallery();
        });
        setRootTag(root);
        // Schedules the first binding pass; until executeBindings runs, the text views show the
        // layout's defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 1L; }
        guidelines.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending work exists if this binding is dirty or the included guidelines binding
            // still has changes of its own.
            if (mDirtyFlags != 0) return true;
        }
        return guidelines.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returning false for any other variable id tells the caller this layout does not declare
        // that variable.
        if (variableId != BR.documentViewModel) return false;
        setDocumentViewModel((DocumentViewModel) variable);
        return true;
    }

    @Override
    public void setDocumentViewModel(@Nullable DocumentViewModel documentViewModel) {
        this.mDocumentViewModel = documentViewModel;
        synchronized (this) { mDirtyFlags |= 1L; }
        // Lets anything observing this binding as an Observable see the variable change.
        notifyPropertyChanged(BR.documentViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // LiveData observers report the field id BR._all, so each registered LiveData change marks
        // the whole binding dirty; other field ids are ignored.
        if (fieldId != BR._all) return false;
        synchronized (this) { mDirtyFlags |= 1L; }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock: a change arriving while the views are updated
            // sets the bit again and causes another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if (dirtyFlags != 0) {
            DocumentViewModel viewModel = mDocumentViewModel;
            // Field ids 0 to 2 pair with the three strings; with no view model each text view is
            // set to null and the LiveData that id watched before is unregistered.
            bindText(0, this.cameraTitle, viewModel != null ? viewModel.title : null);
            bindText(1, this.mboundView2, viewModel != null ? viewModel.inCameraInstructions : null);
            bindText(2, this.mboundView3, viewModel != null ? viewModel.uploadButtonText : null);
            // The upload button's visibility comes from viewModel.selectedMimeType read as a
            // Boolean, observed under field id 3.
            MutableLiveData<Boolean> allowUpload = viewModel != null ? viewModel.selectedMimeType : null;
            updateLiveDataRegistration(3, allowUpload);
            // Only Boolean.TRUE shows the button; null, false or a missing view model give GONE,
            // so the button then takes no layout space.
            boolean shown = allowUpload != null && Boolean.TRUE.equals(allowUpload.getValue());
            this.mboundView3.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
        // Runs outside the dirty check so the guidelines binding flushes its own pending changes
        // even when this one has none.
        executeBindingsOn(guidelines);
    }

    /**
     * Registers text under localFieldId, replacing whatever LiveData that id watched before, then
     * shows its current value; the observation only delivers updates once a lifecycle owner is set
     * on the binding.
     */
    private void bindText(int localFieldId, TextView view, @Nullable MutableLiveData<String> text) {
        updateLiveDataRegistration(localFieldId, text);
        TextViewBindingAdapter.setText(view, text != null ? text.getValue() : null);
    }
}
