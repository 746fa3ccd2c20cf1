/*
 * Abstract binding base for the document confirm layout. A subclass constructor assigns the
 * layout's views once to final fields, and the DocumentViewModel variable lives in mViewModel.
 * inflate hands the layout id to ViewDataBinding.inflateInternal with the default component, so
 * the data-binding mapper picks the concrete class to build.
 */
package com.jaltezo.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jaltezo.common.ui.JalteZoButton;
import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.document.capture.DocumentViewModel;

/** Binding for R.layout.fragment_document_confirm_jaltezo_sdk (the document confirm screen); variable viewModel. */
public abstract class FragmentDocumentConfirmJaltezoSdkBinding extends ViewDataBinding {
    @NonNull public final ImageView back;
    @NonNull public final ConstraintLayout contentParent;
    @NonNull public final ImageView documentScannedImage;
    @NonNull public final JalteZoButton next;
    /**
     * progressView is the included step_progress layout's own binding, not a View. The concrete
     * class forwards invalidation, pending checks and the lifecycle owner to it.
     */
    @NonNull public final StepProgressBinding progressView;
    @NonNull public final JalteZoTextView stepTitle;
    @NonNull public final JalteZoButton tryAgain;
    @Nullable protected DocumentViewModel mViewModel;

    protected FragmentDocumentConfirmJaltezoSdkBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView back, ConstraintLayout contentParent, ImageView documentScannedImage, JalteZoButton next,
            StepProgressBinding progressView, JalteZoTextView stepTitle, JalteZoButton tryAgain) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.contentParent = contentParent;
        this.documentScannedImage = documentScannedImage;
        this.next = next;
        this.progressView = progressView;
        this.stepTitle = stepTitle;
        this.tryAgain = tryAgain;
    }

    public abstract void setViewModel(@Nullable DocumentViewModel viewModel);

    @Nullable
    public DocumentViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentDocumentConfirmJaltezoSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, a non-null root only supplies layout params, and the caller
        // adds the view itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_document_confirm_jaltezo_sdk, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
