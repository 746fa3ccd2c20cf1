package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.JalteZoError;
import com.jaltezo.sdk.data.models.UploadDataUrlResponse;

/** Resumes the waiting coroutine with true on success or an internal server error on failure. */
public final class UploadResultHandler extends wc.l_2 implements vc.q_2 {
    public final lc.d_2<Boolean> continuation;

    public UploadResultHandler(lc.d_2<? super Boolean> continuation) {
        super(3);
        // Unchecked narrowing. It holds because resumeWith below only receives Boolean.TRUE or the
        // wrapped JalteZoError.
        this.continuation = (lc.d_2<Boolean>) continuation;
    }

    @Override
    public Object invoke(Object requestArg, Object responseArg, Object resultArg) {
        e6.v_2 request = (e6.v_2) requestArg;
        e6.a0_2 response = (e6.a0_2) responseArg;
        l6.a_2 result = (l6.a_2) resultArg;
        wc.k_2.f(request, "<anonymous parameter 0>");
        wc.k_2.f(response, "response");
        wc.k_2.f(result, "result");
        lc.d_2<Boolean> continuation = this.continuation;
        Object value;
        if (result instanceof l6.a_2.c_2) {
            UploadDataUrlResponse uploadResponse = (UploadDataUrlResponse) ((l6.a_2.c_2) result).a();
            value = Boolean.TRUE;
        } else if (result instanceof l6.a_2.b_2) {
            e6.n_2 error = (e6.n_2) ((l6.a_2.b_2) result).a();
            // Every failure maps to code "internal_server_error" with the error's message,
            // whatever its cause. StepResultHandler uses fromFuelError instead.
            value = hc.k_2.a(new JalteZoError("internal_server_error", error.getMessage(), null, 0, 12, null));
        } else {
            // Any other result type throws before resumeWith, so the continuation is never
            // resumed.
            throw new hc.g_2();
        }
        continuation.resumeWith(hc.j_2.a(value));
        return hc.t.a;
    }
}
