/*
 * Holds the listener variable for a layout with no bound views, so setListener only stores the
 * value and notifies, and every binding method does nothing.
 */
package com.jaltezo.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.jaltezo.sdk.BR;

/** Holds the listener variable; there are no views to bind. */
public class ItemJaltezoBindingVariablesBindingImpl extends ItemJaltezoBindingVariablesBinding {

    public ItemJaltezoBindingVariablesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // With no child views to map, mapBindings is skipped and the root's tag is cleared
        // directly.
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false; the listener is stored untyped, as Object.
        if (variableId != BR.listener) return false;
        setListener(variable);
        return true;
    }

    @Override
    public void setListener(@Nullable Object listener) {
        this.mListener = listener;
        notifyPropertyChanged(BR.listener);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
