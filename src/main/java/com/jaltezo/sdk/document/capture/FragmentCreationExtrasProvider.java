/*
 * Returns the host activity's default CreationExtras at each call, so view models built with it
 * get activity-level extras. requireActivity throws IllegalStateException if the fragment is not
 * attached.
 */
package com.jaltezo.sdk.document.capture;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentCreationExtrasProvider extends Lambda implements Function0 {
   public final Fragment fragment;

   // The extras producer is accepted but not used; the activity's default extras are returned
   public FragmentCreationExtrasProvider(Function0 extrasProducer, Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public Object invoke() {
      CreationExtras defaultViewModelCreationExtras = this.fragment.requireActivity().getDefaultViewModelCreationExtras();
      return defaultViewModelCreationExtras;
   }
}
