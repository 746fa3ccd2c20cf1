/*
 * Bridges a Fuel callback to a suspended Kotlin coroutine that waits for a journey summary. Fuel
 * calls invoke with the request, response and result. A success value is passed to resumeWith as
 * is. A failure is converted to a JalteZoError and wrapped with createFailure, so the coroutine
 * resumes by throwing it.
 */
package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.JalteZoError;
import com.jaltezo.sdk.data.models.JourneySummaryInternal;
import com.github.kittinunf.fuel.core.FuelError;
import com.github.kittinunf.fuel.core.Request;
import com.github.kittinunf.fuel.core.Response;
import com.github.kittinunf.result.Result;
import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class JourneySummaryResultHandler extends Lambda implements Function3 {
    /**
     * Resumed once for each invoke call. The code that owns the suspension supplies it.
     */
    public final Continuation<JourneySummaryInternal> continuation;

    public JourneySummaryResultHandler(Continuation<? super JourneySummaryInternal> continuation) {
        super(3);
        this.continuation = (Continuation<JourneySummaryInternal>) continuation;
    }

    @Override
    public Object invoke(Object requestArg, Object responseArg, Object resultArg) {
        Request request = (Request) requestArg;
        Response response = (Response) responseArg;
        Result result = (Result) resultArg;
        Intrinsics.checkNotNullParameter(request, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(response, "<anonymous parameter 1>");
        Intrinsics.checkNotNullParameter(result, "result");
        Continuation<JourneySummaryInternal> continuation = this.continuation;
        Object value;
        if (result instanceof Result.Success) {
            // The cast throws ClassCastException if the deserializer produced anything other than
            // a JourneySummaryInternal.
            value = (JourneySummaryInternal) ((Result.Success) result).getValue();
        } else if (result instanceof Result.Failure) {
            FuelError error = (FuelError) ((Result.Failure) result).getError();
            // Failures go through JalteZoError.Companion.fromFuelError, as in StepResultHandler.
            value = ResultKt.createFailure(JalteZoError.Companion.fromFuelError(error));
        } else {
            // Reached only when result is neither Success nor Failure, and the coroutine is not
            // resumed.
            throw new NoWhenBranchMatchedException();
        }
        continuation.resumeWith(value);
        return Unit.INSTANCE;
    }
}
