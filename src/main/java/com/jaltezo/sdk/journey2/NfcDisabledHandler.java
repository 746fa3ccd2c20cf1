/*
 * Zero-argument callback for when NFC is switched off. It logs the dialog time with status
 * DISABLED, and for a dynamic journey it posts a FinishNavEvent. In every case it then opens the
 * system NFC settings screen.
 */
package com.jaltezo.sdk.journey2;

import android.content.Intent;

import com.jaltezo.common.util.NFC_STATUS;
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity;
import com.jaltezo.sdk.journey.events.FinishNavEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NfcDisabledHandler extends Lambda<Unit> implements Function0<Unit> {
        public final JalteZoSDKJourneyActivity activity;
        
        public NfcDisabledHandler(JalteZoSDKJourneyActivity activity) {
            super(0); // Function0 has 0 parameters
            this.activity = activity;
        }
        
        @Override
        public Unit invoke() {
            activity.logNfcDialogTime(NFC_STATUS.DISABLED);
            if (activity.getViewModel().isDynamicJourney()) {
                activity.getViewModel().navEvents.setValue(new FinishNavEvent());
            }
            // The settings screen opens for both kinds of journey; only a dynamic journey is also
            // told to finish first.
            Intent intent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
            activity.startActivity(intent);
            return Unit.INSTANCE;
        }
    }
