package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.BillingTransactionRequest;
import com.jaltezo.sdk.data.models.JourneySummaryInternal;
import com.jaltezo.sdk.data.models.RemoteResponse;
import com.jaltezo.sdk.data.models.Step;
import com.jaltezo.sdk.data.models.UploadDataUrlResponse;
import com.jaltezo.sdk.data.models.UploadVideoStatus;

import java.io.File;
import java.util.HashMap;

/**
 * Each call's result type appears only in the generic of its trailing lc.d_2 argument. The
 * declared Object return carries no type.
 */
public interface JaltezoApi {
    Object fetchJourneySummary(String journeyId, lc.d_2<? super JourneySummaryInternal> continuation);

    Object fetchStep(int stepId, Step.StepType stepType, long attemptId, lc.d_2<? super Step> continuation);

    h6.b_2 getRepository();

    Object postBillingTransaction(BillingTransactionRequest request, lc.d_2<? super RemoteResponse> continuation);

    Object processStep(String journeyId, HashMap<String, String> params, lc.d_2<? super Step.ProcessingStep> continuation);

    Object requestUploadUrl(int stepId, Step.StepType stepType, long attemptId, lc.d_2<? super UploadDataUrlResponse> continuation);

    /**
     * image and biometricImage are both byte[], so swapping them still compiles. stepId is an int
     * here but a String in uploadVideo and validateStep.
     */
    Object submitStepData(int stepId, Step.StepType stepType, byte[] image, byte[] biometricImage, String journeyId, String nfcFields, String metadata, long attemptId, lc.d_2<? super Boolean> continuation);

    Object updateJourneyData(HashMap<String, String> data, lc.d_2<? super Boolean> continuation);

    Object uploadVideo(String journeyId, String stepId, File videoFile, androidx.lifecycle.t<UploadVideoStatus> status, lc.d_2<? super hc.t> continuation);

    Object validateStep(String journeyId, String stepId, lc.d_2<? super Boolean> continuation);

    Object finishJourney(String journeyId, lc.d_2<? super RemoteResponse> continuation);

    Object startJourney(String journeyId, lc.d_2<? super RemoteResponse> continuation);
}
