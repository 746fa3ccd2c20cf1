/*
 * Binds a merge layout: the constructor takes the array of merged roots, maps the single guideline
 * into slot 0 and tags the roots. With no variables and no observed fields, invalidateAll only
 * sets the dirty flag and executeBindings only clears it, touching no view.
 */
package com.jaltezo.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

/** The guidelines bind nothing: the merged guideline is its only root (layout/jaltezo_layout_guidelines_0). */
public class JaltezoLayoutGuidelinesBindingImpl extends JaltezoLayoutGuidelinesBinding {
    private long mDirtyFlags = -1;

    public JaltezoLayoutGuidelinesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 1, null, null));
    }

    private JaltezoLayoutGuidelinesBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The first merged root serves as the binding's root view.
        super(bindingComponent, roots[0], 0, (Guideline) bindings[0]);
        this.guidelineDocumentBackIcon.setTag(null);
        // The array form tags every merged root, so each one leads back to this binding.
        setRootTag(roots);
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
        // No variables exist, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }
}
