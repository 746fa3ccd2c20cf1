package com.jaltezo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltezo.common.extensions.ContextExtensionsKt;
import com.jaltezo.common.ui.JalteZoButton;
import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.sdk.BR;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.intro2.StartViewModel;

/**
 * Binds the intro screen: the Start button's label from viewModel.startButtonText, the header and the details under
 * it (binding_14) from the white label's welcome_header and welcome_details in the view model's header and detail colours.
 */
public class ActivityIntroJaltezoSdkBindingImpl extends ActivityIntroJaltezoSdkBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.customerLogoLineBottom, 3);
        sViewsWithIds.put(R.id.customerLogoLineTop, 4);
        sViewsWithIds.put(R.id.header, 5);
        sViewsWithIds.put(R.id.headerLine, 6);
        sViewsWithIds.put(R.id.imgExit, 7);
        sViewsWithIds.put(R.id.layoutImgBottomLine, 8);
        sViewsWithIds.put(R.id.logo, 9);
        sViewsWithIds.put(R.id.recIntroBullets, 10);
        sViewsWithIds.put(R.id.textViewPrivacyPolicy, 11);
        sViewsWithIds.put(R.id.textViewPrivacyPolicyLine, 12);
        sViewsWithIds.put(R.id.textviewVersion, 13);
    }
    @NonNull private final JalteZoTextView mboundView14;
    private long mDirtyFlags = -1;

    public ActivityIntroJaltezoSdkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }

    private ActivityIntroJaltezoSdkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // binding_1 is the Start button; its label and the two text colours are the observed LiveData.
        super(bindingComponent, root, 3, (ConstraintLayout) bindings[2], (Guideline) bindings[3], (Guideline) bindings[4],
                (JalteZoTextView) bindings[5], (Guideline) bindings[6], (ImageView) bindings[7], (Guideline) bindings[8],
                (ImageView) bindings[9], (RecyclerView) bindings[10], (JalteZoButton) bindings[1],
                (JalteZoTextView) bindings[11], (Guideline) bindings[12], (JalteZoTextView) bindings[13]);
        ((View) bindings[0]).setTag(null);
        this.startJourney.setTag(null);
        this.mboundView14 = (JalteZoTextView) bindings[14];
        this.mboundView14.setTag(null);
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
        setViewModel((StartViewModel) variable);
        return true;
    }

    @Override
    public void setViewModel(@Nullable StartViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) { mDirtyFlags |= 1L; }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != BR._all) return false;
        synchronized (this) { mDirtyFlags |= 1L; }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0) return;
            mDirtyFlags = 0;
        }
        MutableLiveData<String> label = mViewModel != null ? mViewModel.startButtonText : null;
        updateLiveDataRegistration(0, label);
        TextViewBindingAdapter.setText(this.startJourney, label != null ? label.getValue() : null);
        MutableLiveData<Integer> headerColor = mViewModel != null ? mViewModel.getHeaderColor() : null;
        MutableLiveData<Integer> detailColor = mViewModel != null ? mViewModel.getDetailColor() : null;
        updateLiveDataRegistration(1, headerColor);
        updateLiveDataRegistration(2, detailColor);
        TextViewBindingAdapter.setText(this.header, ContextExtensionsKt.getWhiteLabelString(getRoot().getContext(), R.string.welcome_header));
        TextViewBindingAdapter.setText(this.mboundView14, ContextExtensionsKt.getWhiteLabelString(getRoot().getContext(), R.string.welcome_details));
        if (headerColor != null && headerColor.getValue() != null) this.header.setTextColor(headerColor.getValue());
        if (detailColor != null && detailColor.getValue() != null) this.mboundView14.setTextColor(detailColor.getValue());
    }
}
