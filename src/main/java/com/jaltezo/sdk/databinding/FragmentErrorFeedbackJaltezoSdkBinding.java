/*
 * Declares the typed handle to a failed step's feedback screen and its one JourneyViewModel
 * variable. The screen holds the error icon, the detail text, a bullet list, thumbnails for the
 * document front, back and selfie, and Retake and back controls. inflate hands the layout to the
 * data binding library, which builds the concrete subclass. That subclass passes each view to the
 * constructor and implements setViewModel. The binding itself fills none of these views, so their
 * contents come from code that reads these final fields.
 */
package com.jaltezo.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltezo.common.ui.JalteZoButton;
import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.journey2.JourneyViewModel;

/** Binding for R.layout.fragment_error_feedback_jaltezo_sdk (a failed step's feedback); variable viewModel. */
public abstract class FragmentErrorFeedbackJaltezoSdkBinding extends ViewDataBinding {
    @NonNull public final ImageView back;
    @NonNull public final JalteZoButton btnRetake;
    @NonNull public final ImageView imgViewDocumentBack;
    @NonNull public final ImageView imgViewDocumentFront;
    @NonNull public final ImageView imgViewDocumentSelfie;
    @NonNull public final ImageView ivError;
    @NonNull public final LinearLayout linLayoutDocuments;
    /**
     * The binding never attaches an adapter or items to this list; whatever it shows is supplied
     * from outside the binding.
     */
    @NonNull public final RecyclerView recViewStepInfoErrorBullets;
    @NonNull public final JalteZoTextView stepTitle;
    @NonNull public final JalteZoTextView tvBulletsTitle;
    @NonNull public final JalteZoTextView tvStepErrorDetail;
    /**
     * Null until setViewModel is called; the Retake click handler reads it at click time.
     */
    @Nullable protected JourneyViewModel mViewModel;

    protected FragmentErrorFeedbackJaltezoSdkBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView back,
            JalteZoButton btnRetake, ImageView imgViewDocumentBack, ImageView imgViewDocumentFront, ImageView imgViewDocumentSelfie,
            ImageView ivError, LinearLayout linLayoutDocuments, RecyclerView recViewStepInfoErrorBullets, JalteZoTextView stepTitle,
            JalteZoTextView tvBulletsTitle, JalteZoTextView tvStepErrorDetail) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.btnRetake = btnRetake;
        this.imgViewDocumentBack = imgViewDocumentBack;
        this.imgViewDocumentFront = imgViewDocumentFront;
        this.imgViewDocumentSelfie = imgViewDocumentSelfie;
        this.ivError = ivError;
        this.linLayoutDocuments = linLayoutDocuments;
        this.recViewStepInfoErrorBullets = recViewStepInfoErrorBullets;
        this.stepTitle = stepTitle;
        this.tvBulletsTitle = tvBulletsTitle;
        this.tvStepErrorDetail = tvStepErrorDetail;
    }

    public abstract void setViewModel(@Nullable JourneyViewModel viewModel);

    @Nullable
    public JourneyViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentErrorFeedbackJaltezoSdkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates with the default DataBindingComponent; with attachToRoot false, root only
        // supplies layout parameters.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_error_feedback_jaltezo_sdk, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
