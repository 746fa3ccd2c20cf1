/*
 * Sends a step type as the multipart text field stepType for submitStepData.
 */
package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.Step;
import com.github.kittinunf.fuel.core.InlineDataPart;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class StepTypeQuery extends Lambda implements Function1 {
    public final Step.StepType stepType;

    public StepTypeQuery(Step.StepType stepType) {
        super(1);
        this.stepType = stepType;
    }

    @Override
    public Object invoke(Object request) {
        // name() is called when the part is built, so stepType must be non-null by then.
        return new InlineDataPart(stepType.name(), "stepType", null, "text/plain; charset=utf-8", "form-data; name=\"stepType\"");
    }
}
