/*
 * Returns the host activity's default ViewModelProvider.Factory each time it is called. Paired
 * with the activity store provider, it lets a fragment share the activity's view models; the
 * fragment must be attached.
 */
package com.jaltezo.sdk.document.capture;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentViewModelFactoryProvider extends Lambda implements Function0 {
   public final Fragment fragment;

   public FragmentViewModelFactoryProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public Object invoke() {
      ViewModelProvider.Factory defaultViewModelProviderFactory = this.fragment.requireActivity().getDefaultViewModelProviderFactory();
      return defaultViewModelProviderFactory;
   }
}
