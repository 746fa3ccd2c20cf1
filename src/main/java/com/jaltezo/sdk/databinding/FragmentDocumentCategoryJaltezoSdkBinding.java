/*
 * Holds the document category fragment's views and its two bound variables: a BitmapEncoder over
 * DocumentCategory kept as the recycler listener, and the JourneyViewModel. A subclass locates the
 * views and passes them to the constructor; the public fields never change afterwards. The inflate
 * and bind helpers all resolve to the fragment_document_category_jaltezo_sdk layout and use
 * DataBindingUtil's default component when none is given.
 */
package com.jaltezo.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jaltezo.sdk.R;

/**
 * Base binding for fragment_document_category_jaltezo_sdk. It holds the back button, continue
 * button, document type list, step header and progress guideline, plus two bindable variables
 * whose setters are abstract.
 */
public abstract class FragmentDocumentCategoryJaltezoSdkBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView back;
    @NonNull
    public final com.jaltezo.common.ui.JalteZoButton btnContinue;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recViewDocumentTypes;
    @NonNull
    public final com.jaltezo.common.ui.JalteZoTextView stepInfoHeader;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline stepProgressLine;
    /**
     * Stored as given. getRecyclerListener returns this same reference, or null until a setter has
     * run.
     */
    @Bindable
    public com.jaltezo.sdk.utils.bitmap.BitmapEncoder<com.jaltezo.sdk.data.models.DocumentCategory> mRecyclerListener;
    @Bindable
    public com.jaltezo.sdk.journey2.JourneyViewModel mViewModel;

    public FragmentDocumentCategoryJaltezoSdkBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView back
        , com.jaltezo.common.ui.JalteZoButton btnContinue
        , androidx.recyclerview.widget.RecyclerView recViewDocumentTypes
        , com.jaltezo.common.ui.JalteZoTextView stepInfoHeader
        , androidx.constraintlayout.widget.Guideline stepProgressLine
    ) {
        // _localFieldCount tells the base class how many observable fields the subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.btnContinue = btnContinue;
        this.recViewDocumentTypes = recViewDocumentTypes;
        this.stepInfoHeader = stepInfoHeader;
        this.stepProgressLine = stepProgressLine;
    }

    /**
     * Subclasses are expected to store the value in mRecyclerListener; the getter reads that field
     * directly.
     */
    public abstract void setRecyclerListener(@Nullable com.jaltezo.sdk.utils.bitmap.BitmapEncoder<com.jaltezo.sdk.data.models.DocumentCategory> RecyclerListener);

    @Nullable
    public com.jaltezo.sdk.utils.bitmap.BitmapEncoder<com.jaltezo.sdk.data.models.DocumentCategory> getRecyclerListener() {
        return mRecyclerListener;
    }

    /**
     * Subclasses set mViewModel here. getViewModel returns null until this has been called.
     */
    public abstract void setViewModel(@Nullable com.jaltezo.sdk.journey2.JourneyViewModel ViewModel);

    @Nullable
    public com.jaltezo.sdk.journey2.JourneyViewModel getViewModel() {
        return mViewModel;
    }


    @NonNull
    public static FragmentDocumentCategoryJaltezoSdkBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the fragment's root view comes back detached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    public static FragmentDocumentCategoryJaltezoSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards with the default component, keeping root and attachToRoot as given.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    @Deprecated
    public static FragmentDocumentCategoryJaltezoSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentDocumentCategoryJaltezoSdkBinding)inflateInternal(inflater, R.layout.fragment_document_category_jaltezo_sdk, root, attachToRoot, component);
    }


    @NonNull
    @Deprecated
    public static FragmentDocumentCategoryJaltezoSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and attachToRoot false inflate the layout without layout params from a
        // parent.
        return (FragmentDocumentCategoryJaltezoSdkBinding)inflateInternal(inflater, R.layout.fragment_document_category_jaltezo_sdk, null, false, component);
    }


    /**
     * The view must come from the fragment_document_category_jaltezo_sdk layout.
     */
    public static FragmentDocumentCategoryJaltezoSdkBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    public static FragmentDocumentCategoryJaltezoSdkBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view was inflated from the
        // fragment_document_category_jaltezo_sdk layout.
        return (FragmentDocumentCategoryJaltezoSdkBinding)bind(component, view, R.layout.fragment_document_category_jaltezo_sdk);
    }
}
