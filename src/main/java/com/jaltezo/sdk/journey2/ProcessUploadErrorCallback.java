/*
 * Coroutine body run after an upload fails. In a dynamic journey it forwards the failure to the
 * registered journey callbacks as a new JalteZoError with code "internal_server_error", carrying
 * the captured error's message. If the journey is not dynamic or no callbacks are registered,
 * nothing is called. create and invoke each build a fresh instance bound to the same view model
 * and error, and invokeSuspend finishes in a single step.
 */
package com.jaltezo.sdk.journey2;

import androidx.annotation.NonNull;

import com.jaltezo.sdk.JalteZoInternal;
import com.jaltezo.sdk.JalteZoJourneyCallbacks;
import com.jaltezo.sdk.data.models.JalteZoError;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
    f = "JalteZoSDKJourneyViewModel.kt",
    l = {},
    m = "invokeSuspend",
    c = "com.jaltezo.sdk.journey.JalteZoSDKJourneyViewModel$processUpload$4"
)
public final class ProcessUploadErrorCallback extends SuspendLambda implements Function2<Object, Object, Object> {
    
    public final JourneyViewModel viewModel;
    // Only this error's message is passed on; its own code is replaced.
    public final JalteZoError error;
    
    public ProcessUploadErrorCallback(JourneyViewModel viewModel, JalteZoError error, Continuation<? super ProcessUploadErrorCallback> completion) {
        super(2, (Continuation) completion);
        this.viewModel = viewModel;
        this.error = error;
    }
    
    @NonNull
    @Override
    public Continuation<Unit> create(Object value, @NonNull Continuation<?> completion) {
        // A new instance per launch shares the view model and error but has its own continuation.
        return (Continuation<Unit>) (Continuation) new ProcessUploadErrorCallback(viewModel, error, (Continuation) completion);
    }
    
    @Override
    public Object invoke(Object scopeArg, Object completionArg) {
        CoroutineScope scope = (CoroutineScope) scopeArg;
        Continuation completion = (Continuation) completionArg;
        return new ProcessUploadErrorCallback(viewModel, error, completion).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(@NonNull Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resumption is rethrown before any callback can run.
        ResultKt.throwOnFailure(result);
        if (viewModel.isDynamicJourney()) {
            // The callbacks are read when the body runs, not when the instance was created.
            JalteZoJourneyCallbacks journeyCallbacks = JalteZoInternal.INSTANCE.getJourneyCallbacks();
            if (journeyCallbacks != null) {
                // The remaining constructor arguments are null and 0; only the code and message
                // carry information.
                journeyCallbacks.onError(
                    new JalteZoError(
                        "internal_server_error",
                        error.getMessage(),
                        null, 0
                    )
                );
            }
        }
        return Unit.INSTANCE;
    }
}
