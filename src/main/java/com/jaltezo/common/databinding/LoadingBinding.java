/*
 * Abstract binding for the loading layout: it holds the root RelativeLayout and the indicator
 * view, and offers inflate and bind factories that all resolve to the loading layout resource. The
 * work of pushing view-model values into views is left to LoadingBindingImpl.
 */
package com.jaltezo.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jaltezo.common.LoadingViewModel;
import com.jaltezo.common.ui.loader.AVLoadingIndicatorView;

public abstract class LoadingBinding extends ViewDataBinding {
  public final RelativeLayout blurRootView;

  public final AVLoadingIndicatorView loader;

  /**
   * Written by the subclass's setViewModel; it is null until one is set and is returned as-is by
   * getViewModel.
   */
  public LoadingViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches; LoadingBindingImpl
   * passes 4.
   */
  public LoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout blurRootView, AVLoadingIndicatorView loader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blurRootView = blurRootView;
    this.loader = loader;
  }

  public abstract void setViewModel(LoadingViewModel viewModel);

  public LoadingViewModel getViewModel() {
    return mViewModel;
  }

  public static LoadingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static LoadingBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoadingBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<LoadingBinding>inflateInternal(inflater, com.jaltezo.common.R.layout.loading, root, attachToRoot, component);
  }

  @Deprecated
  public static LoadingBinding inflate(LayoutInflater inflater, Object component) {
    // Passes null as the parent and false for attach, so the inflated tree stays detached.
    return ViewDataBinding.<LoadingBinding>inflateInternal(inflater, com.jaltezo.common.R.layout.loading, null, false, component);
  }

  public static LoadingBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoadingBinding bind(View view, Object component) {
    // Resolves through the registered mapper, which builds the binding only when the view's tag
    // matches the loading layout.
    return (LoadingBinding)bind(component, view, com.jaltezo.common.R.layout.loading);
  }
}
