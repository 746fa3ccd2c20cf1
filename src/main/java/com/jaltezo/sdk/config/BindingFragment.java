package com.jaltezo.sdk.config;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/**
 * BindingFragment class for fragments with data binding
 */
public class BindingFragment<Binding extends ViewDataBinding> extends Fragment {

    /** The binding instance */
    private Binding _binding;

    /** The inflate method for data binding */
    private final Function3<LayoutInflater, ViewGroup, Boolean, Binding> inflateMethod;

    /** Get the binding instance */
    public final Binding getBinding() {
        // Valid only between onCreateView and onDestroyView; outside that window _binding is null.
        Binding binding = this._binding;
        Intrinsics.checkNotNull(binding);

        return binding;
    }

    /** Touch counter */
    public final int getTouchCount() {
        return this.touchCount;
    }

    /** Set the touch counter */
    public final void setTouchCount(int counter) {
        this.touchCount = counter;
    }

    private int touchCount;


    /**
     * Constructor
     *
     * @param inflateMethod - The inflate method for data binding
     */
    public BindingFragment(Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends Binding> inflateMethod) {
        super();

        Intrinsics.checkNotNullParameter(inflateMethod, "inflateMethod");

        this.inflateMethod = (Function3<LayoutInflater, ViewGroup, Boolean, Binding>) inflateMethod;
    }

    /**
     * Initialize the binding instance
     *
     * @param binding - The binding instance
     */
    public void initialize(Binding binding) {
        Intrinsics.checkNotNullParameter(binding, "<this>");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        this._binding = this.inflateMethod.invoke(inflater, container, false);
        this.getBinding().setLifecycleOwner(this);

        // Subclass hook: runs after the lifecycle owner is set and before the root is returned, so
        // views can be set up from the live binding.
        this.initialize(this.getBinding());

        return this.getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        this._binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Clicks are counted per start: each return to the started state resets the count to zero.
        this.touchCount = 0;
    }

    /**
     * Check if the app has camera permission
     */
    public final boolean hasCameraPermission() {
        // requireContext() throws if the fragment is not attached.
        return this.requireContext().checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Init view touch counter
     *
     * @param view the touched view
     */
    public final void initTouchCounter(View view) {
        if(view != null) {
            // Replaces any click listener already set on view; a null view leaves the count
            // untouched.
            view.setOnClickListener(v -> touchCount++);
        }
    }
}
