package com.jaltezo.sdk.config;

import com.jaltezo.sdk.data.models.DeviceIntelDto;

import hc.j_2;
import hc.t;
import lc.d_2;
import q5.m_2;
import vc.l_2;
import wc.k_2;

// Callback that resumes the continuation with the visitor ID response
public final class VisitorIdLambda extends wc.l_2 implements l_2 {
    public final d_2<DeviceIntelDto> $continuation;

    /**
     * Constructor
     *
     * @param continuation - Continuation to resume
     */
    public VisitorIdLambda(d_2<? super DeviceIntelDto> continuation) {
        super(1);
        this.$continuation = (d_2<DeviceIntelDto>) continuation;
    }

    @Override
    public Object invoke(Object p0) {
        m_2 visitorIdResponse = (m_2) p0;
        k_2.f(visitorIdResponse, "visitorIdResponse");

        // DeviceIntelDto takes visitorId first and requestId second.
        String visitorId = visitorIdResponse.b();
        String requestId = visitorIdResponse.a();

        d_2 continuation = this.$continuation;
        // Resumes the continuation on every call, so this callback must fire at most once;
        // resuming the same continuation twice throws.
        continuation.resumeWith(j_2.a(new DeviceIntelDto(visitorId, requestId)));

        return t.a;
    }
}
