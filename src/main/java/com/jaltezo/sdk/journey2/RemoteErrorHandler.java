/*
 * Zero-argument callback that passes a remote error to the activity's static handler and then sets
 * the view model's remoteError to null. Clearing it keeps the same error from being handled again
 * when its observers next fire.
 */
package com.jaltezo.sdk.journey2;

import com.jaltezo.sdk.data.models.RemoteError;
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RemoteErrorHandler extends Lambda<Unit> implements Function0<Unit> {
        public final JalteZoSDKJourneyActivity activity;
        
        public final RemoteError remoteError;
        
        public RemoteErrorHandler(JalteZoSDKJourneyActivity activity, RemoteError remoteError) {
            super(0); // Function0 has 0 parameters
            this.activity = activity;
            
            this.remoteError = remoteError;
        }
        
        @Override
        public Unit invoke() {
            JalteZoSDKJourneyActivity.handleRemoteError(activity, remoteError);
            // Cleared only after handling, so the handler has run before observers see the null
            // value.
            activity.getViewModel().remoteError.setValue(null);
            return Unit.INSTANCE;
        }
    }
