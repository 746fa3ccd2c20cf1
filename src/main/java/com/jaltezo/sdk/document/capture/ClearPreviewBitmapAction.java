/*
 * Reads the preview bitmap from the confirm fragment's view model and, when one is present, passes
 * it to submitBitmap. With no bitmap it skips the call and returns Unit.
 */
package com.jaltezo.sdk.document.capture;

import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClearPreviewBitmapAction extends Lambda<Unit> implements Function0<Unit> {
   public final DocumentConfirmFragment fragment;

   public ClearPreviewBitmapAction(DocumentConfirmFragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public Unit invoke() {
      DocumentViewModel viewModel = this.fragment.getViewModel();
      Bitmap it = viewModel.previewBitmap;
      if (it != null) {
         viewModel.submitBitmap(it);
      }

      return Unit.INSTANCE;
   }
}
