package com.jaltezo.sdk.document.capture;

import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClearCachedBitmapAction extends Lambda<Unit> implements Function0<Unit> {
   public final DocumentFragment $this_with;

   public ClearCachedBitmapAction(DocumentFragment fragment) {
      super(0);
      this.$this_with = fragment;
   }

   /**
    * Submits the document view model's preview bitmap, if one exists; otherwise this does nothing.
    */
   @Override
   public Unit invoke() {
      DocumentViewModel viewModel = this.$this_with.getDocumentViewModel();
      Bitmap it = viewModel.previewBitmap;
      if (it != null) {
         viewModel.submitBitmap(it);
      }

      return Unit.INSTANCE;
   }
}
