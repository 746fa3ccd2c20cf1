package com.jaltezo.sdk;

import com.jaltezo.sdk.data.models.StepCancelledInfo;
import com.jaltezo.sdk.data.models.StepCapturedInfo;
import com.jaltezo.sdk.data.models.StepResultInfo;
import com.jaltezo.sdk.data.models.StepSkippedInfo;

/**
 * Per-step counterpart to JalteZoJourneyCallbacks, where each step event carries its own info type.
 */
public interface JalteZoStepCallbacks {
    void onStepCaptured(StepCapturedInfo info);

    void onStepResult(StepResultInfo result);

    void onStepCancelled(StepCancelledInfo info);

    void onStepSkipped(StepSkippedInfo info);
}
