/*
 * Concrete data binding for the document-category fragment. The constructor moves the layout's
 * views into the base-class fields, installs Continue's click handler and schedules a first bind.
 * Setting viewModel or recyclerListener, or a change in either observed LiveData, sets the single
 * dirty bit and requests a rebind. executeBindings then re-registers both LiveData, pushes the
 * list, the selection and the listener through DocumentCategoryAdapter.bind, and refreshes the
 * labels and Continue's enabled state in one pass.
 */
package com.jaltezo.sdk.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltezo.common.extensions.ContextExtensionsKt;
import com.jaltezo.common.ui.JalteZoButton;
import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.sdk.BR;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.data.models.DocumentCategory;
import com.jaltezo.sdk.data.models.Step;
import com.jaltezo.sdk.documentcategory.DocumentCategoryAdapter;
import com.jaltezo.sdk.journey2.JourneyViewModel;
import com.jaltezo.sdk.utils.bitmap.BitmapEncoder;

import java.util.List;

/**
 * Binds the document category screen: the heading, the list of viewModel.documentCategories with
 * viewModel.selectedCategory marked (taps go to recyclerListener), and Continue, enabled once a category
 * is chosen: it keeps the choice on the step and goes on to the capture.
 */
public class FragmentDocumentCategoryJaltezoSdkBindingImpl extends FragmentDocumentCategoryJaltezoSdkBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings fills: slots 1 to 5 come from
     * this map and slot 0 is the root. That is why the constructors pass 6 and cast bindings[1] to
     * bindings[5].
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.back, 1);
        sViewsWithIds.put(R.id.btnContinue, 2);
        sViewsWithIds.put(R.id.recViewDocumentTypes, 3);
        sViewsWithIds.put(R.id.stepInfoHeader, 4);
        sViewsWithIds.put(R.id.stepProgressLine, 5);
    }
    /**
     * Starting at -1 (every bit set) makes hasPendingBindings true even before the constructor's
     * invalidateAll. After that only bit 1 is ever set, so any change rebinds everything.
     */
    private long mDirtyFlags = -1;

    public FragmentDocumentCategoryJaltezoSdkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private FragmentDocumentCategoryJaltezoSdkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed LiveData: the categories and the selected one.
        super(bindingComponent, root, 2, (android.widget.ImageView) bindings[1], (JalteZoButton) bindings[2],
                (RecyclerView) bindings[3], (JalteZoTextView) bindings[4], (Guideline) bindings[5]);
        ((View) bindings[0]).setTag(null);
        // The handler reads mViewModel when clicked, so a view model set after construction is
        // used, and a click does nothing while none is set. The selection is copied onto
        // currentStep before openCapture, and capture still opens when there is no current step.
        this.btnContinue.setOnClickListener(v -> {
            JourneyViewModel viewModel = mViewModel;
            if (viewModel == null) return;
            Step.ProcessingStep step = viewModel.currentStep;
            if (step != null) step.setSelectedDocumentCategory(viewModel.getSelectedCategory().getValue());
            viewModel.openCapture();
        });
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning 1 rather than OR-ing it marks the whole layout dirty, replacing the
        // constructor's initial -1.
        synchronized (this) { mDirtyFlags = 1L; }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returning false for any other id tells the caller that this layout has no such variable.
        if (variableId == BR.viewModel) {
            setViewModel((JourneyViewModel) variable);
        } else if (variableId == BR.recyclerListener) {
            setRecyclerListener((BitmapEncoder<DocumentCategory>) variable);
        } else {
            return false;
        }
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
    public void setRecyclerListener(@Nullable BitmapEncoder<DocumentCategory> recyclerListener) {
        this.mRecyclerListener = recyclerListener;
        synchronized (this) { mDirtyFlags |= 1L; }
        notifyPropertyChanged(BR.recyclerListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Both observed LiveData report with BR._all, so either one changing marks the single
        // dirty bit. Any other field id is ignored.
        if (fieldId != BR._all) return false;
        synchronized (this) { mDirtyFlags |= 1L; }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are read and cleared under the same lock the setters use. A change that
        // arrives mid-bind therefore sets the bit again and gets its own pass instead of being
        // lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if (dirtyFlags == 0) return;
        JourneyViewModel viewModel = mViewModel;
        MutableLiveData<List<DocumentCategory>> categories = viewModel != null ? viewModel.getDocumentCategories() : null;
        MutableLiveData<DocumentCategory> selected = viewModel != null ? viewModel.getSelectedCategory() : null;
        // Slots 0 and 1 match the local field count of 2 given in the constructor. Registering
        // null clears a slot, so when viewModel becomes null or changes, the old LiveData stop
        // triggering rebinds.
        updateLiveDataRegistration(0, categories);
        updateLiveDataRegistration(1, selected);
        DocumentCategory selectedCategory = selected != null ? selected.getValue() : null;
        // bind turns a null list into an empty one and finds the marked row with indexOf. For
        // example, with categories [A, B, C] and B selected, row 1 is marked, while a null or
        // absent selection gives -1 and no mark.
        DocumentCategoryAdapter.bind(this.recViewDocumentTypes, categories != null ? categories.getValue() : null, selectedCategory, mRecyclerListener);
        Context context = getRoot().getContext();
        this.stepInfoHeader.setText(ContextExtensionsKt.getWhiteLabelString(context, R.string.document_category_screen_heading));
        this.btnContinue.setText(ContextExtensionsKt.getWhiteLabelString(context, R.string.document_category_screen_next));
        // Continue is enabled only while the selected LiveData holds a non-null value; with no
        // view model, the selection is null and Continue stays disabled.
        this.btnContinue.setEnabled(selectedCategory != null);
    }
}
