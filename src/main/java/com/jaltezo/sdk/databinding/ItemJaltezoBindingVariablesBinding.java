package com.jaltezo.sdk.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for R.layout.item_jaltezo_binding_variables, a layout that only declares the variable
 * listener (its BR id) for the adapters; nothing inflates it.
 */
public abstract class ItemJaltezoBindingVariablesBinding extends ViewDataBinding {
    @Nullable protected Object mListener;

    protected ItemJaltezoBindingVariablesBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setListener(@Nullable Object listener);

    @Nullable
    public Object getListener() {
        return mListener;
    }
}
