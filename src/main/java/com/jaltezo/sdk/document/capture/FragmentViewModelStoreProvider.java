/*
 * Returns the host activity's ViewModelStore, so view models created through it live as long as
 * the activity and are shared by its fragments. The fragment must be attached when this is called.
 */
package com.jaltezo.sdk.document.capture;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentViewModelStoreProvider extends Lambda implements Function0 {
   public final Fragment fragment;

   public FragmentViewModelStoreProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public Object invoke() {
      ViewModelStore viewModelStore = this.fragment.requireActivity().getViewModelStore();
      return viewModelStore;
   }
}
