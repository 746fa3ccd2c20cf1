/*
 * A DialogFragment whose view comes from a data binding inflate function passed to the
 * constructor. In onCreateView it calls that function, makes this fragment the binding's lifecycle
 * owner and returns the binding's root view. onDestroyView clears the binding again, so getBinding
 * returns null before the view is created and after it is destroyed.
 */
package com.jaltezo.sdk.config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public class InflatingFragment<Binding extends ViewDataBinding> extends DialogFragment {

    /** The binding instance */
    public Binding binding;

    public Binding getBinding() {
        return binding;
    }

    /** The inflate function for data binding */
    public final Function3<LayoutInflater, ViewGroup, Boolean, Binding> inflateFunction;

    /**
     * Constructor
     *
     * @param inflateMethod - The inflate function for data binding
     */
    public InflatingFragment(Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends Binding> inflateMethod) {
        super();

        Intrinsics.checkNotNullParameter(inflateMethod, "inflateMethod");

        this.inflateFunction = (Function3<LayoutInflater, ViewGroup, Boolean, Binding>) inflateMethod;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // Passing false for attach leaves adding the root to the container to the fragment
        // manager. A null binding fails the check that follows.
        binding = inflateFunction.invoke(inflater, container, false);
        Intrinsics.checkNotNull(binding);

        binding.setLifecycleOwner(this);

        Intrinsics.checkNotNullParameter(binding, "<this>");

        Intrinsics.checkNotNull(binding);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the binding here stops the fragment from keeping the destroyed view tree alive.
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
