/*
 * A one-argument Kotlin function that hands a visitor ID callback result to a suspended coroutine.
 * When invoked with a VisitorIdResponse, it copies the visitor and request IDs into a
 * DeviceIntelDto and resumes the stored continuation with it.
 */
package com.jaltezo.sdk.config;

import com.jaltezo.sdk.data.models.DeviceIntelDto;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.jaltezo.stub.deviceintel.VisitorIdResponse;

// Callback that resumes the continuation with the visitor ID response
public final class VisitorIdLambda extends Lambda implements Function1 {
    public final Continuation<DeviceIntelDto> continuation;

    /**
     * Constructor
     *
     * @param continuation - Continuation to resume
     */
    public VisitorIdLambda(Continuation<? super DeviceIntelDto> continuation) {
        super(1);
        this.continuation = (Continuation<DeviceIntelDto>) continuation;
    }

    @Override
    public Object invoke(Object response) {
        // Any other argument type makes this cast throw, and a null response fails the check
        // below.
        VisitorIdResponse visitorIdResponse = (VisitorIdResponse) response;
        Intrinsics.checkNotNullParameter(visitorIdResponse, "visitorIdResponse");

        String visitorId = visitorIdResponse.getVisitorId();
        String requestId = visitorIdResponse.getRequestId();

        // The DTO is passed as a successful result. A continuation may be resumed only once, so
        // this lambda must run at most once per suspension.
        this.continuation.resumeWith(new DeviceIntelDto(visitorId, requestId));

        return Unit.INSTANCE;
    }
}
