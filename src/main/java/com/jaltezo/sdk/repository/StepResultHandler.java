package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.JalteZoError;
import com.jaltezo.sdk.data.models.Step;

public final class StepResultHandler extends wc.l_2 implements vc.q_2 {
    public final lc.d_2<Step> continuation;

    public StepResultHandler(lc.d_2<? super Step> continuation) {
        super(3);
        // Unchecked narrowing from ? super Step. It stays sound while only a Step or the converted
        // error reaches resumeWith.
        this.continuation = (lc.d_2<Step>) continuation;
    }

    @Override
    public Object invoke(Object requestArg, Object responseArg, Object resultArg) {
        e6.v_2 request = (e6.v_2) requestArg;
        e6.a0_2 response = (e6.a0_2) responseArg;
        l6.a_2 result = (l6.a_2) resultArg;
        wc.k_2.f(request, "<anonymous parameter 0>");
        wc.k_2.f(response, "response");
        wc.k_2.f(result, "result");
        lc.d_2<Step> continuation = this.continuation;
        Object value;
        if (result instanceof l6.a_2.c_2) {
            value = (Step) ((l6.a_2.c_2) result).a();
        } else if (result instanceof l6.a_2.b_2) {
            e6.n_2 error = (e6.n_2) ((l6.a_2.b_2) result).a();
            // Failures are converted by JalteZoError.Companion.fromFuelError rather than given a
            // fixed code.
            value = hc.k_2.a(JalteZoError.Companion.fromFuelError(error));
        } else {
            // Other result types throw before resumeWith runs, leaving the continuation unresumed.
            throw new hc.g_2();
        }
        continuation.resumeWith(hc.j_2.a(value));
        return hc.t.a;
    }
}
