package com.jaltezo.sdk.journey2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/**
 * Holds the state of getStepVideoUploadUrlAndUploadVideo across its suspension points. savedFirst
 * and savedSecond keep its locals between resumptions.
 */
@DebugMetadata(
    f = "JalteZoSDKJourneyViewModel.kt",
    l = {693, 698},
    m = "getStepVideoUploadUrlAndUploadVideo",
    c = "com.jaltezo.sdk.journey.JalteZoSDKJourneyViewModel"
)
public final class VideoUploadContinuation extends ContinuationImpl {
    
    public final JourneyViewModel viewModel;
    
    // Locals kept across suspension points
    public Object savedFirst;
    
    public Object savedSecond;
    
    public Object lastResult;
    
    public int suspendState;
    
    public VideoUploadContinuation(JourneyViewModel viewModel, Continuation<? super VideoUploadContinuation> continuation) {
        super((Continuation) continuation);
        this.viewModel = viewModel;
    }
    
    @Override
    public final Object invokeSuspend(Object result) {
        this.lastResult = result;
        // The sign bit in suspendState marks this call as a resume, so prepareVideoUpload is
        // re-entered with this object and its saved fields.
        this.suspendState |= Integer.MIN_VALUE;
        return JourneyViewModel.prepareVideoUpload(viewModel, null, this);
    }
}
