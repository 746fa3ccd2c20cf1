/*
 * Declares the typed handle to the steps menu layout, exposing only its RecyclerView; the layout
 * has no variables, so there is no setter or inflate helper.
 */
package com.jaltezo.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Binding for R.layout.fragment_menu_jaltezo_sdk: the steps menu's list. No variables. */
public abstract class FragmentMenuJaltezoSdkBinding extends ViewDataBinding {
    @NonNull public final RecyclerView jaltezoMenuRecyclerview;

    protected FragmentMenuJaltezoSdkBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView jaltezoMenuRecyclerview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.jaltezoMenuRecyclerview = jaltezoMenuRecyclerview;
    }
}
