/*
 * Supplies CreationExtras to a view-model lazy. It resolves the lazily held owner and returns that
 * owner's default creation extras when the owner offers a default factory, and the empty extras
 * otherwise.
 */
package com.jaltezo.sdk.document.capture;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda implements Function0 {
   public final Lazy ownerDelegate;

   // The extras producer is accepted but not used; the owner's default extras are returned
   public CreationExtrasProvider(Function0 extrasProducer, Lazy ownerDelegate) {
      super(0);
      this.ownerDelegate = ownerDelegate;
   }

   @Override
   public Object invoke() {
      // Resolving the lazy here, not in the constructor, defers creating the owner until extras
      // are first requested.
      ViewModelStoreOwner owner = (ViewModelStoreOwner) this.ownerDelegate.getValue();
      HasDefaultViewModelProviderFactory factoryOwner;
      if (owner instanceof HasDefaultViewModelProviderFactory) {
         factoryOwner = (HasDefaultViewModelProviderFactory) owner;
      } else {
         factoryOwner = null;
      }
      CreationExtras extras = null;
      if (factoryOwner != null) {
         extras = factoryOwner.getDefaultViewModelCreationExtras();
      }
      // A null from the owner also falls back to CreationExtras.Empty, so callers never receive
      // null.
      return extras == null ? CreationExtras.Empty.INSTANCE : extras;
   }
}
