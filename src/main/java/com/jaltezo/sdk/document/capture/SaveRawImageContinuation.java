/*
 * Writes the captured bitmap to internal storage through the SDK file storage helper, naming the
 * file from the journey id and the step id plus a _raw suffix. create and invoke each build a
 * fresh instance that carries the same fragment and step, and invoke runs the body straight away.
 * The body has no suspension points, so it finishes in one pass.
 */
package com.jaltezo.sdk.document.capture;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.jaltezo.common.JalteZoSDKFileStorageHelper;
import com.jaltezo.sdk.JalteZoInternal;
import com.jaltezo.sdk.data.models.Step;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that saves the captured bitmap from the shared view model, before confirmation,
 * into the jaltezo_temp folder. When no bitmap was captured, nothing is written.
 */
@DebugMetadata(
   c = "com.jaltezo.sdk.journey.steps.document.JalteZoSDKDocumentConfirmFragment$initGUI$2$1$1",
   f = "JalteZoSDKDocumentConfirmFragment.kt",
   l = {},
   m = "invokeSuspend"
)
public final class SaveRawImageContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   public final DocumentConfirmFragment fragment;
   public final Step.ProcessingStep step;

   public SaveRawImageContinuation(DocumentConfirmFragment fragment, Step.ProcessingStep step, Continuation<? super SaveRawImageContinuation> completion) {
      super(2, (Continuation) completion);
      this.fragment = fragment;
      this.step = step;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation<Unit>) (Continuation) new SaveRawImageContinuation(this.fragment, this.step, (Continuation) completion);
   }

   @Override
   public Object invoke(Object scope, Object completion) {
      // invoke skips create and runs a newly built instance with Unit as its result.
      return new SaveRawImageContinuation(this.fragment, this.step, (Continuation) completion).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      // A failed resume rethrows here, before the view model is read.
      ResultKt.throwOnFailure(result);
      // The bitmap is read when the body runs, not when the coroutine is built, so it reflects the
      // view model at that moment.
      Bitmap bitmap = this.fragment.getSharedViewModel().capturedBitmap;
      if (bitmap != null) {
         Fragment fragment = this.fragment;
         Step.ProcessingStep step = this.step;
         JalteZoSDKFileStorageHelper helper = JalteZoSDKFileStorageHelper.INSTANCE;
         // requireContext throws if the fragment has been detached by the time a bitmap exists.
         Context context = fragment.requireContext();
         // The name is journeyId_stepId_raw, e.g. abc_7_raw, which keeps it apart from the
         // confirmed image abc_7 in the same jaltezo_temp folder.
         String fileName = JalteZoInternal.journeyInfo.getJourneyId() + "_" + step.getStepId() + "_raw";
         helper.saveImageToInternalStorage(context, fileName, bitmap, "jaltezo_temp");
      }

      return Unit.INSTANCE;
   }
}
