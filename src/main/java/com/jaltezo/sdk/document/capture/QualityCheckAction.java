/*
 * Sends the stored bitmap to the fragment's document processor for classification, with a
 * DocumentQualityHandler receiving the result. Returns Unit when a processor exists; otherwise it
 * does nothing and returns null.
 */
package com.jaltezo.sdk.document.capture;

import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class QualityCheckAction extends Lambda implements Function0 {
   public final Bitmap bitmap;
   public final DocumentFragment fragment;

   public QualityCheckAction(DocumentFragment fragment, Bitmap bitmap) {
      super(0);
      this.fragment = fragment;
      this.bitmap = bitmap;
   }

   @Override
   public Object invoke() {
      DocumentFragment fragment = this.fragment;
      // The processor is read when the action runs, not when it is built, so a processor set later
      // is still used.
      DocumentProcessor processor = fragment.documentCaptureProcessor;
      Unit result;
      if (processor != null) {
         processor.classifyImage(this.bitmap, new DocumentQualityHandler(fragment));
         result = Unit.INSTANCE;
      } else {
         result = null;
      }

      return result;
   }
}
