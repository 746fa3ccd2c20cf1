/*
 * Handles one tick of the timer for a selfie action whose time ran out. It acts only while the
 * processor flags its action timer as running, and it clears that flag, so each running period
 * counts at most one timeout.
 */
package com.jaltezo.sdk.selfie;

import com.jaltezo.sdk.data.models.Step;
import com.jaltezo.sdk.journey.steps.selfie.SelfieSmartProcessor;

import java.util.TimerTask;

import kotlin.jvm.internal.Intrinsics;

public final class SelfieActionTimerTask extends TimerTask {
    public final SelfieSmartProcessor processor;

    public SelfieActionTimerTask(SelfieSmartProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        if (this.processor.actionTimerRunning) {
            // Each timeout adds one pending failure and clears the blink count. When pending
            // failures reach the maximum, the sequence restarts at the first action and one retry
            // is used. Example: with a maximum of 3 and a retry count of 1, starting from zero
            // retries, the third timeout restarts the sequence and the second restart sets
            // retriesExceeded.
            this.processor.pendingCount++;
            this.processor.blinkCount = 0;
            Step.SelfieActionsDefinition selfieActionsDefinition = this.processor.actionsDefinition;
            Intrinsics.checkNotNull(selfieActionsDefinition);
            if (this.processor.pendingCount >= selfieActionsDefinition.getMaxFailedActions()) {
                this.processor.actionIndex = 0;
                this.processor.pendingCount = 0;
                Step.SelfieActionsDefinition selfieActionsDefinition2 = this.processor.actionsDefinition;
                Intrinsics.checkNotNull(selfieActionsDefinition2);
                this.processor.currentAction = (Step.SelfieAction) selfieActionsDefinition2.getSelfieActions().get(this.processor.actionIndex);
                this.processor.retryCount++;
                Step.SelfieActionsDefinition selfieActionsDefinition3 = this.processor.actionsDefinition;
                Intrinsics.checkNotNull(selfieActionsDefinition3);
                if (this.processor.retryCount > selfieActionsDefinition3.getRetryCount()) {
                    this.processor.retriesExceeded = true;
                }
            }
            this.processor.actionTimerRunning = false;
        }
    }
}
