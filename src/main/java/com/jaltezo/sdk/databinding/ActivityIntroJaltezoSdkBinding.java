/*
 * Holds typed references to the views of the intro screen layout, plus the StartViewModel tied to
 * it, on top of Android data binding. The inflate methods create the layout and the binding
 * together. The bind methods attach a binding to a view that is already inflated. The shorter
 * overloads fill in DataBindingUtil's default component and delegate to the deprecated ones, which
 * call ViewDataBinding with R.layout.activity_intro_jaltezo_sdk.
 */
package com.jaltezo.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltezo.common.ui.JalteZoButton;
import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.intro2.StartViewModel;

/**
 * Binding for R.layout.activity_intro_jaltezo_sdk; each final field holds one view from that
 * layout, and a concrete subclass supplies setViewModel.
 */
public abstract class ActivityIntroJaltezoSdkBinding extends ViewDataBinding {
  public final ConstraintLayout container;

  public final Guideline customerLogoLineBottom;

  public final Guideline customerLogoLineTop;

  public final JalteZoTextView header;

  public final Guideline headerLine;

  public final ImageView imgExit;

  public final Guideline layoutImgBottomLine;

  public final ImageView logo;

  public final RecyclerView recIntroBullets;

  public final JalteZoButton startJourney;

  public final JalteZoTextView textViewPrivacyPolicy;

  public final Guideline textViewPrivacyPolicyLine;

  public final JalteZoTextView textviewVersion;

  /**
   * Starts as null and getViewModel returns it as it stands, so callers must handle null until
   * something assigns it.
   */
  public StartViewModel mViewModel;

  /**
   * Receives every view already resolved, and passes the root view and the count of observed local
   * fields on to ViewDataBinding. Callers must supply the views in this parameter order, because
   * each one is stored into the field of the same name.
   */
  public ActivityIntroJaltezoSdkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, Guideline customerLogoLineBottom, Guideline customerLogoLineTop,
      JalteZoTextView header, Guideline headerLine, ImageView imgExit, Guideline layoutImgBottomLine,
      ImageView logo, RecyclerView recIntroBullets, JalteZoButton startJourney,
      JalteZoTextView textViewPrivacyPolicy, Guideline textViewPrivacyPolicyLine,
      JalteZoTextView textviewVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.customerLogoLineBottom = customerLogoLineBottom;
    this.customerLogoLineTop = customerLogoLineTop;
    this.header = header;
    this.headerLine = headerLine;
    this.imgExit = imgExit;
    this.layoutImgBottomLine = layoutImgBottomLine;
    this.logo = logo;
    this.recIntroBullets = recIntroBullets;
    this.startJourney = startJourney;
    this.textViewPrivacyPolicy = textViewPrivacyPolicy;
    this.textViewPrivacyPolicyLine = textViewPrivacyPolicyLine;
    this.textviewVersion = textviewVersion;
  }

  public abstract void setViewModel(StartViewModel viewModel);

  public StartViewModel getViewModel() {
    return mViewModel;
  }

  public static ActivityIntroJaltezoSdkBinding inflate(LayoutInflater inflater) {
    // Goes through the two-argument overload with no parent, so the returned root is detached and
    // gets no layout parameters from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityIntroJaltezoSdkBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; when root is given it supplies
    // layout parameters either way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityIntroJaltezoSdkBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates the intro layout and returns the binding created for it, typed as
    // this class.
    return ViewDataBinding.<ActivityIntroJaltezoSdkBinding>inflateInternal(inflater, R.layout.activity_intro_jaltezo_sdk, root, attachToRoot, component);
  }

  @Deprecated
  public static ActivityIntroJaltezoSdkBinding inflate(LayoutInflater inflater,
      Object component) {
    // Passes a null parent and false, so the layout is inflated standalone.
    return ViewDataBinding.<ActivityIntroJaltezoSdkBinding>inflateInternal(inflater, R.layout.activity_intro_jaltezo_sdk, null, false, component);
  }

  public static ActivityIntroJaltezoSdkBinding bind(View view) {
    // The view must come from activity_intro_jaltezo_sdk; nothing is inflated here.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityIntroJaltezoSdkBinding bind(View view,
      Object component) {
    // Delegates to ViewDataBinding's bind with the layout id, and the cast assumes the returned
    // binding belongs to this layout.
    return (ActivityIntroJaltezoSdkBinding)bind(component, view, R.layout.activity_intro_jaltezo_sdk);
  }
}
