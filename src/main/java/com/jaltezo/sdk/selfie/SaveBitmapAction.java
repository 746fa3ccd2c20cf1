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

@DebugMetadata(c = "com.jaltezo.sdk.journey.steps.selfie.JalteZoSDKSelfieConfirmFragment$initGUI$2$1$1$2", f = "JalteZoSDKSelfieConfirmFragment.kt", l = {}, m = "invokeSuspend")
public final class SaveBitmapAction extends SuspendLambda implements Function2 {
    public final Bitmap bitmap;
    public final Step.ProcessingStep step;
    public final SelfieConfirmFragment fragment;

    public SaveBitmapAction(SelfieConfirmFragment fragment, Step.ProcessingStep step, Bitmap bitmap, Continuation<? super SaveBitmapAction> completion) {
        super(2, (Continuation) completion);
        this.fragment = fragment;
        this.step = step;
        this.bitmap = bitmap;
    }

    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new SaveBitmapAction(this.fragment, this.step, this.bitmap, (Continuation) completion);
    }

    public Object invoke(Object p1, Object p2) {
        return new SaveBitmapAction(this.fragment, this.step, this.bitmap, (Continuation) p2).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object value) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(value);
        JalteZoSDKFileStorageHelper storageHelper = JalteZoSDKFileStorageHelper.INSTANCE;
        // requireContext throws once the fragment is detached, so this must run while the fragment
        // is still attached.
        Context context = this.fragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        JalteZoInternal i = JalteZoInternal.INSTANCE;
        // Journey id, underscore, step id, with no suffix: journey "j1" and step "s2" give
        // "j1_s2". Every save for the same journey and step uses this one name.
        String fileName = i.journeyInfo.getJourneyId() + '_' + this.step.getStepId();
        Bitmap bitmap = this.bitmap;
        // Throws on a null bitmap before anything is written.
        Intrinsics.checkNotNullExpressionValue(bitmap, "$bitmap");
        storageHelper.saveImageToInternalStorage(context, fileName, bitmap, "jaltezo_temp");
        return Unit.INSTANCE;
    }
}
