/*
 * Completion callback for a Fuel request that yields an UploadDataUrlResponse. It converts the
 * request's Result into a Kotlin Result and resumes the waiting coroutine with it. A success whose
 * upload URL is null or empty is turned into a failure with the generic internal_server_error
 * message, so the caller receives a response only when its URL is non-empty. Each call that passes
 * the null checks resumes the continuation once. A continuation throws if resumed twice, so this
 * handler must run at most once per request.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.FuelError;
import com.github.kittinunf.fuel.core.Request;
import com.github.kittinunf.fuel.core.Response;
import com.github.kittinunf.result.Result;
import com.jaltezo.sdk.data.models.JalteZoError;
import com.jaltezo.sdk.data.models.UploadDataUrlResponse;
import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UploadDataUrlHandler extends Lambda implements Function3 {
    /**
     * The suspended caller. Its generic type is narrowed in the constructor so the outcome can be
     * passed straight to resumeWith.
     */
    public final Continuation<UploadDataUrlResponse> continuation;
    public UploadDataUrlHandler(Continuation<? super UploadDataUrlResponse> continuation) {
        super(3);
        this.continuation = (Continuation<UploadDataUrlResponse>)continuation;
    }

    @Override
    public Object invoke(Object requestArg, Object responseArg, Object resultArg) {
        Request request = (Request)requestArg;
        Response response = (Response)responseArg;
        Result result = (Result)resultArg;
        Intrinsics.checkNotNullParameter(request, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(response, "response");
        Intrinsics.checkNotNullParameter(result, "result");
        Continuation<UploadDataUrlResponse> continuation = this.continuation;
        String message = "An unexpected error occurred at server side while processing the request. Please contact technical support for further assistance.";
        Object outcome;
        if (result instanceof Result.Success) {
            UploadDataUrlResponse uploadDataUrlResponse = (UploadDataUrlResponse)((Result.Success)result).getValue();
            String uploadUrl = uploadDataUrlResponse.getUploadUrl();
            // Example: a body parsed with uploadUrl "" has length 0 and becomes a failure, just as
            // a missing field that Gson left null does.
            if (uploadUrl == null || uploadUrl.length() == 0){
                JalteZoError jalteZoError = new JalteZoError("internal_server_error", message, null, 0);
                outcome = ResultKt.createFailure(jalteZoError);
            }else{
                outcome = uploadDataUrlResponse;
            }
        }else if (result instanceof Result.Failure) {
            // Request failures are mapped by JalteZoError.fromFuelError instead of using the
            // generic message above.
            FuelError fuelError = (FuelError) ((Result.Failure) result).getError();
            outcome = ResultKt.createFailure(JalteZoError.Companion.fromFuelError(fuelError));
        } else {
            // Fuel's Result has only Success and Failure, so this branch only completes the type
            // check; it does not resume the continuation.
            throw new NoWhenBranchMatchedException();
        }
        // Kotlin's Result is passed as the bare value or its failure wrapper
        continuation.resumeWith(outcome);
        return Unit.INSTANCE;
    }
}
