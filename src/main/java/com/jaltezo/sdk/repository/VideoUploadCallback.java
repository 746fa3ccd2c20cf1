/*
 * Completion callback for a video upload. It logs the HTTP status code, posts a final
 * UploadVideoStatus to the caller's LiveData, and then resumes the suspended coroutine. Success
 * posts Finished and resumes with Unit. Failure posts Failed and resumes with a JalteZoError
 * carrying the Fuel error's message. Unlike UploadDataUrlHandler, failures do not go through
 * JalteZoError.fromFuelError, so every failure gets the code internal_server_error whatever the
 * status was.
 */
package com.jaltezo.sdk.repository;

import androidx.lifecycle.MutableLiveData;
import com.github.kittinunf.fuel.core.FuelError;
import com.github.kittinunf.fuel.core.Request;
import com.github.kittinunf.fuel.core.Response;
import com.github.kittinunf.result.Result;
import com.jaltezo.common.log.LogKt;
import com.jaltezo.sdk.data.models.JalteZoError;
import com.jaltezo.sdk.data.models.UploadVideoStatus;
import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class VideoUploadCallback extends Lambda implements Function3 {
    /**
     * The LiveData receives only the final status here; the continuation belongs to the coroutine
     * waiting for the upload to end.
     */
    public final MutableLiveData<UploadVideoStatus> statusLiveData;public final Continuation<Unit> continuation;
    public VideoUploadCallback(MutableLiveData<UploadVideoStatus> liveData, Continuation<? super Unit> continuation) {
        super(3);
        this.statusLiveData = liveData;
        this.continuation = (Continuation<Unit>)continuation;
    }

    @Override
    public Object invoke(Object requestArg, Object responseArg, Object resultArg) {
        Request request = (Request)requestArg;
        Response response = (Response)responseArg;
        Result result = (Result)resultArg;
        Intrinsics.checkNotNullParameter(request, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(response, "response");
        Intrinsics.checkNotNullParameter(result, "result");
        // Logged before branching, so the status code is recorded for failed uploads as well as
        // successful ones.
        LogKt.TraceLog("Selfie_Upload", "Completed with result: " + response.getStatusCode());
        MutableLiveData<UploadVideoStatus> statusLiveData = this.statusLiveData;
        Continuation<Unit> continuation = this.continuation;
        Object outcome;
        if (result instanceof Result.Success) {
            byte[] data = (byte[]) ((Result.Success) result).getValue();
            // postValue is asynchronous, so observers may see Finished after the coroutine has
            // already resumed.
            statusLiveData.postValue(UploadVideoStatus.Finished.INSTANCE);
            outcome = Unit.INSTANCE;
        } else if (result instanceof Result.Failure) {
            FuelError fuelError = (FuelError) ((Result.Failure) result).getError();
            statusLiveData.postValue(UploadVideoStatus.Failed.INSTANCE);
            // fuelError.getMessage() may be null, in which case the error carries a null message.
            outcome = ResultKt.createFailure(new JalteZoError("internal_server_error", fuelError.getMessage(), null, 0));
        } else {
            throw new NoWhenBranchMatchedException();
        }
        // Kotlin's Result is passed as the bare value or its failure wrapper
        continuation.resumeWith(outcome);
        return Unit.INSTANCE;
    }
}
