package com.jaltezo.sdk.config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.m_2;

import vc.q_2;
import wc.k_2;

public class InflatingFragment<Binding extends ViewDataBinding> extends m_2 {

    /** The binding instance */
    public Binding binding;

    /** The inflate function for data binding */
    public final q_2<LayoutInflater, ViewGroup, Boolean, Binding> inflateFunction;

    /**
     * Constructor
     *
     * @param inflateMethod - The inflate function for data binding
     */
    public InflatingFragment(q_2<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends Binding> inflateMethod) {
        super();

        k_2.f(inflateMethod, "inflateMethod");

        this.inflateFunction = (q_2<LayoutInflater, ViewGroup, Boolean, Binding>) inflateMethod;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        k_2.f(inflater, "inflater");

        // false is passed as the third argument; the fragment host adds the returned root to
        // container itself, so the root must not already be attached there.
        binding = inflateFunction.invoke(inflater, container, false);
        k_2.c(binding);

        binding.setLifecycleOwner(this);

        k_2.f(binding, "<this>");

        k_2.c(binding);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the destroyed view hierarchy; binding stays null until the next onCreateView.
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
