/*
 * Declares the typed handle to the document camera screen's inflated views and its one layout
 * variable, the DocumentViewModel. Callers get an instance through inflate, which hands the layout
 * to the data binding library. The library builds the concrete subclass, which fills every view
 * field through the constructor and implements setDocumentViewModel. The fields are final and set
 * once. A view added to the layout therefore needs both a field and a matching constructor
 * parameter, in the position the subclass passes it.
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
import androidx.fragment.app.FragmentContainerView;

import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.document.capture.DocumentViewModel;
import com.jaltezo.sdk.journey.common.camera.JalteZoSDKGraphicOverlay;

/** Binding for R.layout.fragment_document_jaltezo_sdk (the document camera screen); variable documentViewModel. */
public abstract class FragmentDocumentJaltezoSdkBinding extends ViewDataBinding {
    @NonNull public final ImageView back;
    @NonNull public final FragmentContainerView camera;
    @NonNull public final JalteZoTextView cameraTitle;
    @NonNull public final ImageView capture;
    @NonNull public final ImageView capturedImagePreview;
    @NonNull public final ConstraintLayout contentRoot;
    @NonNull public final JalteZoSDKGraphicOverlay documentOverlay;
    @NonNull public final View gradientView;
    /**
     * Nested binding of the included guidelines layout, not a plain view; the subclass invalidates
     * and executes it along with its own views.
     */
    @NonNull public final JaltezoLayoutGuidelinesBinding guidelines;
    @NonNull public final ImageView ivStepBack;
    @NonNull public final JalteZoTextView stepTitle;
    @NonNull public final ImageView watermark;
    /**
     * Holds whatever the last setDocumentViewModel call stored; it is null until the first call,
     * and getDocumentViewModel returns it unchanged.
     */
    @Nullable protected DocumentViewModel mDocumentViewModel;

    protected FragmentDocumentJaltezoSdkBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView back, FragmentContainerView camera, JalteZoTextView cameraTitle, ImageView capture,
            ImageView capturedImagePreview, ConstraintLayout contentRoot, JalteZoSDKGraphicOverlay documentOverlay,
            View gradientView, JaltezoLayoutGuidelinesBinding guidelines, ImageView ivStepBack, JalteZoTextView stepTitle,
            ImageView watermark) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.camera = camera;
        this.cameraTitle = cameraTitle;
        this.capture = capture;
        this.capturedImagePreview = capturedImagePreview;
        this.contentRoot = contentRoot;
        this.documentOverlay = documentOverlay;
        this.gradientView = gradientView;
        this.guidelines = guidelines;
        this.ivStepBack = ivStepBack;
        this.stepTitle = stepTitle;
        this.watermark = watermark;
    }

    public abstract void setDocumentViewModel(@Nullable DocumentViewModel documentViewModel);

    @Nullable
    public DocumentViewModel getDocumentViewModel() {
        return mDocumentViewModel;
    }

    @NonNull
    public static FragmentDocumentJaltezoSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent; with attachToRoot false, root only
        // supplies layout parameters and the caller adds the view itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_document_jaltezo_sdk, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
