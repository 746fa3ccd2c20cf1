/*
 * Writes one bitmap to internal storage through the SDK file storage helper, naming the file from
 * the current journey id and the step id. create and invoke both build a fresh instance that
 * carries the same fragment, step and bitmap, and invoke runs the body at once with Unit. The body
 * has no suspension points, so it finishes in one pass.
 */
package com.jaltezo.sdk.document.capture;

import android.content.Context;
import android.graphics.Bitmap;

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
 * Coroutine body that saves the confirmed bitmap to jaltezo_temp. The bitmap is fixed at
 * construction, so later changes in the view model do not affect what is saved.
 */
@DebugMetadata(
   c = "com.jaltezo.sdk.journey.steps.document.JalteZoSDKDocumentConfirmFragment$initGUI$2$1$2",
   f = "JalteZoSDKDocumentConfirmFragment.kt",
   l = {},
   m = "invokeSuspend"
)
public final class SaveConfirmedImageContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   public final DocumentConfirmFragment fragment;
   public final Step.ProcessingStep step;
   public final Bitmap bitmap;

   public SaveConfirmedImageContinuation(DocumentConfirmFragment fragment, Step.ProcessingStep step, Bitmap bitmap, Continuation<? super SaveConfirmedImageContinuation> completion) {
      super(2, (Continuation) completion);
      this.fragment = fragment;
      this.step = step;
      this.bitmap = bitmap;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation<Unit>) (Continuation) new SaveConfirmedImageContinuation(this.fragment, this.step, this.bitmap, (Continuation) completion);
   }

   @Override
   public Object invoke(Object scope, Object completion) {
      // invoke does not go through create; it builds its own instance and runs it directly.
      return new SaveConfirmedImageContinuation(this.fragment, this.step, this.bitmap, (Continuation) completion).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      IntrinsicsKt.getCOROUTINE_SUSPENDED();
      // Rethrows if the coroutine was resumed with a failure, before any file is written.
      ResultKt.throwOnFailure(result);
      JalteZoSDKFileStorageHelper helper = JalteZoSDKFileStorageHelper.INSTANCE;
      // requireContext throws if the fragment is no longer attached when the body runs.
      Context context = this.fragment.requireContext();
      // The name is journeyId_stepId, e.g. journey abc and step 7 give abc_7, which is the raw
      // image's name without its _raw suffix.
      String fileName = JalteZoInternal.journeyInfo.getJourneyId() + "_" + this.step.getStepId();
      Bitmap bitmap = this.bitmap;
      helper.saveImageToInternalStorage(context, fileName, bitmap, "jaltezo_temp");
      return Unit.INSTANCE;
   }
}
