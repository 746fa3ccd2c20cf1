/*
 * Reads the preview bitmap from the fragment's document view model and, when one is present,
 * passes it to submitBitmap. With no bitmap it does nothing and returns Unit.
 */
package com.jaltezo.sdk.document.capture;

import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClearCachedBitmapAction extends Lambda<Unit> implements Function0<Unit> {
   public final DocumentFragment fragment;

   public ClearCachedBitmapAction(DocumentFragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public Unit invoke() {
      DocumentViewModel viewModel = this.fragment.getDocumentViewModel();
      Bitmap it = viewModel.previewBitmap;
      if (it != null) {
         viewModel.submitBitmap(it);
      }

      return Unit.INSTANCE;
   }
}
