/*
 * Declares the step progress layout's binding: one progress indicator field, stored once by the
 * constructor, and no variables.
 */
package com.jaltezo.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/** Binding for R.layout.step_progress (included as progressView): the step progress bar; no variables. */
public abstract class StepProgressBinding extends ViewDataBinding {
    @NonNull public final LinearProgressIndicator stepProgressBar;

    protected StepProgressBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearProgressIndicator stepProgressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.stepProgressBar = stepProgressBar;
    }
}
