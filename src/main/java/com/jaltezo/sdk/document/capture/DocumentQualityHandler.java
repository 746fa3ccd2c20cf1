/*
 * Takes a DocumentQuality result and mirrors it into the shared view model. The processing flag is
 * set for every result except GOOD. The quality note is set to a white-label string chosen from
 * the result.
 */
package com.jaltezo.sdk.document.capture;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.jaltezo.common.extensions.ContextExtensionsKt;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.journey.steps.document.DocumentQuality;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DocumentQualityHandler extends Lambda implements Function1 {
   public final DocumentFragment fragment;

   public DocumentQualityHandler(DocumentFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public Object invoke(Object value) {
      DocumentQuality it = (DocumentQuality) value;
      DocumentFragment fragment = this.fragment;
      fragment.getSharedViewModel().processing.setValue(it != DocumentQuality.GOOD);
      MutableLiveData<String> documentQualityNote = fragment.getSharedViewModel().getDocumentQualityNote();
      Context context;
      int noteResId;
      // NONE selects the no-ID message. Every other value, GOOD included, selects the bad-quality
      // message, so a note is written for every result.
      if (it == DocumentQuality.NONE) {
         context = fragment.requireContext();
         noteResId = R.string.document_confirm_no_id;
      } else {
         context = fragment.requireContext();
         noteResId = R.string.document_confirm_bad_quality;
      }

      documentQualityNote.setValue(ContextExtensionsKt.getWhiteLabelString(context, noteResId));
      return Unit.INSTANCE;
   }
}
