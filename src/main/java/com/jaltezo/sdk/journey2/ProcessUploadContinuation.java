package com.jaltezo.sdk.journey2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/**
 * Holds the state of processUpload across its suspension points. savedFirst to savedThird and
 * savedInt keep its locals between resumptions.
 */
@DebugMetadata(
    f = "JalteZoSDKJourneyViewModel.kt",
    l = {603, 606, 670, 670, 627, 670, 670},
    m = "processUpload",
    c = "com.jaltezo.sdk.journey.JalteZoSDKJourneyViewModel"
)
public final class ProcessUploadContinuation extends ContinuationImpl {
    
    public final JourneyViewModel viewModel;
    
    // Locals kept across suspension points
    public Object savedFirst;
    
    public Object savedSecond;
    
    public Object savedThird;
    
    public int savedInt;
    
    public Object result;
    
    public int suspendState;
            
            public ProcessUploadContinuation(JourneyViewModel viewModel, Continuation<? super ProcessUploadContinuation> continuation) {
                super((Continuation) continuation);
                this.viewModel = viewModel;
            }
    
            @Override
            public final Object invokeSuspend(Object result) {
                this.result = result;
                // The sign bit in suspendState marks this call as a resume, so processUpload2 is
                // re-entered with this object and its saved fields.
                this.suspendState |= Integer.MIN_VALUE;
                return JourneyViewModel.processUpload2(viewModel, null, null, 0L, null, null, false, this);
            }
        }
