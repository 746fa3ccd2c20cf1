/*
 * Zero-argument callback for a device without NFC. It logs the dialog time with status
 * NOT_AVAILABLE, then either ends a dynamic journey with a FinishNavEvent or skips the current
 * step.
 */
package com.jaltezo.sdk.journey2;

import com.jaltezo.common.util.NFC_STATUS;
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity;
import com.jaltezo.sdk.journey.events.FinishNavEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NfcUnavailableHandler extends Lambda<Unit> implements Function0<Unit> {
        public final JalteZoSDKJourneyActivity activity;
        
        public NfcUnavailableHandler(JalteZoSDKJourneyActivity activity) {
            super(0); // Function0 has 0 parameters
            this.activity = activity;
        }
        
        @Override
        public Unit invoke() {
            activity.logNfcDialogTime(NFC_STATUS.NOT_AVAILABLE);
            // Exactly one outcome runs, so a journey that is not dynamic moves past the NFC step
            // instead of ending.
            if (activity.getViewModel().isDynamicJourney()) {
                activity.getViewModel().navEvents.setValue(new FinishNavEvent());
            } else {
                activity.getViewModel().skipStep();
            }
            return Unit.INSTANCE;
        }
    }
