package com.jaltezo.sdk.selfie;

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
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.jaltezo.sdk.journey.steps.selfie.JalteZoSDKSelfieConfirmFragment$initGUI$2$1$1$1", f = "JalteZoSDKSelfieConfirmFragment.kt", l = {}, m = "invokeSuspend")
public final class SaveRawImageAction extends SuspendLambda implements Function2 {
    public final SelfieConfirmFragment fragment;
    public final Step.ProcessingStep step;

    public SaveRawImageAction(SelfieConfirmFragment fragment, Step.ProcessingStep step, Continuation<? super SaveRawImageAction> completion) {
        super(2, (Continuation) completion);
        this.fragment = fragment;
        this.step = step;
    }

    // Each launch gets a fresh instance carrying the same fragment and step, paired with its own
    // continuation.
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new SaveRawImageAction(this.fragment, this.step, (Continuation) completion);
    }

    public Object invoke(Object p1, Object p2) {
        return new SaveRawImageAction(this.fragment, this.step, (Continuation) p2).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object value) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(value);
        // Read when the coroutine runs, not when it is built. So the saved image is whatever the
        // view model holds at that moment.
        Bitmap capturedBitmap = this.fragment.getSelfieViewModel().capturedBitmap;
        if (capturedBitmap != null) {
            SelfieConfirmFragment fragment = this.fragment;
            Step.ProcessingStep step = this.step;
            JalteZoSDKFileStorageHelper storageHelper = JalteZoSDKFileStorageHelper.INSTANCE;
            Context context = fragment.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
            JalteZoInternal i = JalteZoInternal.INSTANCE;
            // Journey "j1" and step "s2" give "j1_s2_raw", which keeps it apart from the
            // unsuffixed "j1_s2" that SaveBitmapAction writes.
            storageHelper.saveImageToInternalStorage(context, i.journeyInfo.getJourneyId() + '_' + step.getStepId() + "_raw", capturedBitmap, "jaltezo_temp");
        }

        return Unit.INSTANCE;
    }
}
