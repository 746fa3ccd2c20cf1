package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.JalteZoError;
import com.jaltezo.sdk.data.models.JourneySummaryInternal;

public final class JourneySummaryResultHandler extends wc.l_2 implements vc.q_2 {
    public final lc.d_2<JourneySummaryInternal> continuation;

    public JourneySummaryResultHandler(lc.d_2<? super JourneySummaryInternal> continuation) {
        super(3);
        // Unchecked narrowing from ? super JourneySummaryInternal. It stays sound while only that
        // type or the converted error reaches resumeWith.
        this.continuation = (lc.d_2<JourneySummaryInternal>) continuation;
    }

    @Override
    public Object invoke(Object requestArg, Object responseArg, Object resultArg) {
        e6.v_2 request = (e6.v_2) requestArg;
        e6.a0_2 response = (e6.a0_2) responseArg;
        l6.a_2 result = (l6.a_2) resultArg;
        wc.k_2.f(request, "<anonymous parameter 0>");
        wc.k_2.f(response, "<anonymous parameter 1>");
        wc.k_2.f(result, "result");
        lc.d_2<JourneySummaryInternal> continuation = this.continuation;
        Object value;
        if (result instanceof l6.a_2.c_2) {
            value = (JourneySummaryInternal) ((l6.a_2.c_2) result).a();
        } else if (result instanceof l6.a_2.b_2) {
            e6.n_2 error = (e6.n_2) ((l6.a_2.b_2) result).a();
            // Failures go through JalteZoError.Companion.fromFuelError, as in StepResultHandler.
            value = hc.k_2.a(JalteZoError.Companion.fromFuelError(error));
        } else {
            // Any other result throws before resumeWith, so the continuation is never resumed.
            throw new hc.g_2();
        }
        continuation.resumeWith(hc.j_2.a(value));
        return hc.t.a;
    }
}
