/*
 * Forwards to the wrapped owner producer and returns its result unchanged; it serves as the
 * initializer of the owner lazy.
 */
package com.jaltezo.sdk.document.capture;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StoreOwnerProvider extends Lambda implements Function0 {
   public final Function0 ownerProducer;

   public StoreOwnerProvider(Function0 ownerProducer) {
      super(0);
      this.ownerProducer = ownerProducer;
   }

   @Override
   public Object invoke() {
      return this.ownerProducer.invoke();
   }
}
