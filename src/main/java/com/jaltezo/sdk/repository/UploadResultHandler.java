/*
 * Bridges a Fuel upload callback to a suspended Kotlin coroutine that expects a Boolean. Unlike
 * StepResultHandler and JourneySummaryResultHandler, it discards the parsed body on success. It
 * also does not map failures through fromFuelError; instead it builds its own JalteZoError with a
 * fixed code and the message of the FuelError.
 */
package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.JalteZoError;
import com.jaltezo.sdk.data.models.UploadDataUrlResponse;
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

/** Resumes the waiting coroutine with true on success or an internal server error on failure. */
public final class UploadResultHandler extends Lambda implements Function3 {
    public final Continuation<Boolean> continuation;

    public UploadResultHandler(Continuation<? super Boolean> continuation) {
        super(3);
        // Unchecked narrowing. It holds because resumeWith below only receives Boolean.TRUE or the
        // wrapped JalteZoError.
        this.continuation = (Continuation<Boolean>) continuation;
    }

    @Override
    public Object invoke(Object requestArg, Object responseArg, Object resultArg) {
        Request request = (Request) requestArg;
        Response response = (Response) responseArg;
        Result result = (Result) resultArg;
        Intrinsics.checkNotNullParameter(request, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(response, "response");
        Intrinsics.checkNotNullParameter(result, "result");
        Continuation<Boolean> continuation = this.continuation;
        Object value;
        if (result instanceof Result.Success) {
            // The cast throws ClassCastException if the deserialized value is of a type other than
            // UploadDataUrlResponse.
            UploadDataUrlResponse uploadResponse = (UploadDataUrlResponse) ((Result.Success) result).getValue();
            value = Boolean.TRUE;
        } else if (result instanceof Result.Failure) {
            FuelError error = (FuelError) ((Result.Failure) result).getError();
            // Every failure gets the code internal_server_error, whatever its HTTP status. The
            // message comes from FuelError.getMessage, which may be null, and the remaining
            // constructor arguments are null and 0.
            value = ResultKt.createFailure(new JalteZoError("internal_server_error", error.getMessage(), null, 0));
        } else {
            // Thrown when result is neither Success nor Failure, without resuming the coroutine.
            throw new NoWhenBranchMatchedException();
        }
        continuation.resumeWith(value);
        return Unit.INSTANCE;
    }
}
