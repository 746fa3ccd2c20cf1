package com.jaltezo.sdk.selfie;

import com.jaltezo.sdk.data.models.Step;
import com.jaltezo.sdk.journey.steps.selfie.SelfieSmartProcessor;

import java.util.TimerTask;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs on each timer tick. It counts missed actions and restarts the action sequence once too many
 * have been missed.
 */
public final class SelfieActionTimerTask extends TimerTask {
    public final SelfieSmartProcessor this$0;

    public SelfieActionTimerTask(SelfieSmartProcessor $outer) {
        this.this$0 = $outer;
    }

    @Override
    public void run() {
        // Does nothing unless a timer was started; the flag is cleared at the end, so each start
        // gives one tick.
        if (this.this$0.actionTimerRunning) {
            this.this$0.pendingCount++;
            this.this$0.blinkCount = 0;
            Step.SelfieActionsDefinition selfieActionsDefinition = this.this$0.actionsDefinition;
            Intrinsics.checkNotNull(selfieActionsDefinition);
            // For example, with maxFailedActions 3 the third missed tick restarts the sequence at
            // action 0.
            if (this.this$0.pendingCount >= selfieActionsDefinition.getMaxFailedActions()) {
                this.this$0.actionIndex = 0;
                this.this$0.pendingCount = 0;
                Step.SelfieActionsDefinition selfieActionsDefinition2 = this.this$0.actionsDefinition;
                Intrinsics.checkNotNull(selfieActionsDefinition2);
                // The actions list must hold at least one element for index 0.
                this.this$0.currentAction = (Step.SelfieAction) selfieActionsDefinition2.getSelfieActions().get(this.this$0.actionIndex);
                this.this$0.retryCount++;
                Step.SelfieActionsDefinition selfieActionsDefinition3 = this.this$0.actionsDefinition;
                Intrinsics.checkNotNull(selfieActionsDefinition3);
                // For example, with a retry count of 2, the third restart sets retriesExceeded.
                if (this.this$0.retryCount > selfieActionsDefinition3.getRetryCount()) {
                    this.this$0.retriesExceeded = true;
                }
            }
            this.this$0.actionTimerRunning = false;
        }
    }
}
