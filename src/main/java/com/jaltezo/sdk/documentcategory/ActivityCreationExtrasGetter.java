/*
 * Supplies, on each call, the default ViewModel creation extras of the activity hosting the stored
 * fragment, for use as the extras producer of an activity-scoped ViewModel lazy. requireActivity
 * throws if the fragment is detached.
 */
package com.jaltezo.sdk.documentcategory;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ActivityCreationExtrasGetter extends Lambda implements Function0 {

    public final Fragment fragment;

    public ActivityCreationExtrasGetter(Function0 extrasProducer, Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras defaultViewModelCreationExtras = this.fragment.requireActivity().getDefaultViewModelCreationExtras();
        return defaultViewModelCreationExtras;
    }

}
