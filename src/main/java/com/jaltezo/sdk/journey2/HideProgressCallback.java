/*
 * Coroutine body that hides the journey view model's progress indicator and then, if the view
 * model holds a last error, stores it as the SDK's global last error. create and invoke each build
 * a fresh instance bound to the same view model. invokeSuspend does all its work in one step
 * without suspending.
 */
package com.jaltezo.sdk.journey2;

import androidx.annotation.NonNull;

import com.jaltezo.sdk.JalteZoInternal;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
    f = "JalteZoSDKJourneyViewModel.kt",
    l = {},
    m = "invokeSuspend",
    c = "com.jaltezo.sdk.journey.JalteZoSDKJourneyViewModel$processUpload$5"
)
public final class HideProgressCallback extends SuspendLambda implements Function2<Object, Object, Object> {
    
    public final JourneyViewModel viewModel;
    
    public HideProgressCallback(JourneyViewModel viewModel, Continuation<? super HideProgressCallback> completion) {
        super(2, (Continuation) completion);
        this.viewModel = viewModel;
    }
    
    @NonNull
    @Override
    public Continuation<Unit> create(Object value, @NonNull Continuation<?> completion) {
        // Each launch gets its own instance and continuation while still sharing the one view
        // model.
        return (Continuation<Unit>) (Continuation) new HideProgressCallback(viewModel, (Continuation) completion);
    }
    
    @Override
    public Object invoke(Object scopeArg, Object completionArg) {
        CoroutineScope scope = (CoroutineScope) scopeArg;
        Continuation completion = (Continuation) completionArg;
        // Runs the body at once on a new instance, with Unit standing in as the resumed result.
        return new HideProgressCallback(viewModel, completion).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(@NonNull Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // If the coroutine was resumed with a failure this rethrows, so neither the indicator nor
        // the global error is touched.
        ResultKt.throwOnFailure(result);
        viewModel.hideProgressIndicator();
        // A null lastError leaves the global error as it was rather than clearing it.
        if (viewModel.lastError != null) {
            JalteZoInternal.INSTANCE.setLastError(viewModel.lastError);
        }
        return null;
    }
}
