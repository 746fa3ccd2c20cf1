/*
 * Resumes a suspended coroutine that waits for a Step once Fuel finishes a request. The value of a
 * Success result is cast to Step and passed to resumeWith directly. The FuelError of a Failure is
 * mapped to a JalteZoError and wrapped by createFailure, so the suspended caller sees it as a
 * thrown exception.
 */
package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.JalteZoError;
import com.jaltezo.sdk.data.models.Step;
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

public final class StepResultHandler extends Lambda implements Function3 {
    public final Continuation<Step> continuation;

    public StepResultHandler(Continuation<? super Step> continuation) {
        super(3);
        // Unchecked cast that narrows the wildcard. resumeWith below only receives a Step or a
        // failure wrapper.
        this.continuation = (Continuation<Step>) continuation;
    }

    @Override
    public Object invoke(Object requestArg, Object responseArg, Object resultArg) {
        Request request = (Request) requestArg;
        Response response = (Response) responseArg;
        Result result = (Result) resultArg;
        Intrinsics.checkNotNullParameter(request, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(response, "response");
        Intrinsics.checkNotNullParameter(result, "result");
        Continuation<Step> continuation = this.continuation;
        Object value;
        if (result instanceof Result.Success) {
            // A value of any other type throws ClassCastException here, before the continuation is
            // resumed.
            value = (Step) ((Result.Success) result).getValue();
        } else if (result instanceof Result.Failure) {
            FuelError error = (FuelError) ((Result.Failure) result).getError();
            // Failures are converted by JalteZoError.Companion.fromFuelError rather than given a
            // fixed code.
            value = ResultKt.createFailure(JalteZoError.Companion.fromFuelError(error));
        } else {
            // Covers any Result that is neither Success nor Failure.
            throw new NoWhenBranchMatchedException();
        }
        continuation.resumeWith(value);
        return Unit.INSTANCE;
    }
}
