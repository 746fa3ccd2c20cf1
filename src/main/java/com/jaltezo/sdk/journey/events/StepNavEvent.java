/*
 * A NavEvent carrying a step type, an argument list and a retainHistory flag. The second
 * constructor replaces masked-out parameters with defaults and delegates to the first.
 */
package com.jaltezo.sdk.journey.events;

import com.jaltezo.common.events.NavEvent;
import com.jaltezo.sdk.data.models.Step;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class StepNavEvent extends NavEvent {
    public final Step.StepType stepType;
    public final List<Object> args;
    public boolean retainHistory;

    public StepNavEvent(Step.StepType stepType, List<? extends Object> args, boolean retainHistory) {
        this.stepType = stepType;
        this.args = (List<Object>) args;
        this.retainHistory = retainHistory;
    }

    // Default values: bit 2 of the mask uses an empty args list, bit 4 uses false for retainHistory
    public StepNavEvent(Step.StepType stepType, List args, boolean retainHistory, int defaultsMask) {
        // Example: mask 6 ignores both passed values, giving an empty list and false; mask 0 keeps
        // both.
        this(stepType, (defaultsMask & 2) != 0 ? CollectionsKt.emptyList() : args,
                (defaultsMask & 4) != 0 ? false : retainHistory);
    }
}
