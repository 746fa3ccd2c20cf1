package com.jaltezo.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for R.layout.jaltezo_layout_guidelines, a merge layout whose guideline joins the including
 * ConstraintLayout (included as guidelines); no variables.
 */
public abstract class JaltezoLayoutGuidelinesBinding extends ViewDataBinding {
    @NonNull public final Guideline guidelineDocumentBackIcon;

    protected JaltezoLayoutGuidelinesBinding(Object _bindingComponent, View _root, int _localFieldCount, Guideline guidelineDocumentBackIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guidelineDocumentBackIcon = guidelineDocumentBackIcon;
    }
}
