package com.jaltezo.sdk.repository;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.jaltezo.common.Constants;
import com.jaltezo.common.log.Log;
import com.jaltezo.common.log.LogKt;
import com.jaltezo.sdk.JalteZoInternal;
import com.jaltezo.sdk.data.models.BillingTransactionRequest;
import com.jaltezo.sdk.data.models.JalteZoError;
import com.jaltezo.sdk.data.models.JourneySummaryInternal;
import com.jaltezo.sdk.data.models.RemoteResponse;
import com.jaltezo.sdk.data.models.Step;
import com.jaltezo.sdk.data.models.UploadDataUrlResponse;
import com.jaltezo.sdk.data.models.UploadVideoStatus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Network calls for a journey. Each method except getRepository wraps the caller's continuation,
 * gives the wrapper to a response handler, and returns the wrapper's result. When that result
 * equals mc.c_2.c(), the original continuation is first passed to nc.h_2.c.
 */
public class JourneyApiImpl implements JaltezoApi {
    /**
     * Always returns null.
     */
    @Override
    public h6.b_2 getRepository() {
        return null;
    }

    /**
     * Fetches one step. stepType may be null: the step-type parameter is then left out, but
     * StepImageNameParamB still receives the null value.
     */
    @Override
    public Object fetchStep(int stepId, Step.StepType stepType, long attemptId, lc.d_2<? super Step> continuation) {
        Log.INSTANCE.recordMethod();
        lc.i_2 safeContinuation = new lc.i_2<>(mc.b_2.b(continuation));
        // Both limits are 60000 here, as in every call except fetchJourneySummary, which sets only
        // n(8000).
        h6.k_2 request = h6.l_2.a(d6.b_2.c(Constants.INSTANCE.getPROCESS_STEP_ASYNC_URL(), null, 1, null).n(60000).k(60000));
        request.A(CurrentJourneyIdParam.INSTANCE);
        request.A(new StepIdParam(stepId));
        request.A(new AttemptIdParam(attemptId));
        request.A(IsSkippedParam.INSTANCE);
        request.A(SdkFlagParamFive.INSTANCE);
        request.A(new StepImageNameParamB(stepType, stepId));
        if (stepType != null) {
            request.A(new StepTypeParam(stepType));
        }
        // The token is read at call time. A null token is sent as the literal text "Bearer null".
        // This holds for every call here except uploadVideo, which sends no authorization header.
        request.q("authorization", "Bearer " + JalteZoInternal.authToken);
        FuelFetchHandler fuelFetchHandler = new FuelFetchHandler(safeContinuation);
        Gson gson = new Gson();
        e6.j_2.a(request, new StepDeserializer(gson), fuelFetchHandler);
        Object result = safeContinuation.a();
        if (result == mc.c_2.c()) {
            nc.h_2.c(continuation);
        }
        return result;
    }

    /**
     * Submits captured data for a step. Each of imageBytes, biometricImageBytes and nfcFields adds
     * its part only when non-null. stepType must be non-null because StepTypeQuery calls name() on
     * it.
     */
    @Override
    public Object submitStepData(int id, Step.StepType stepType, byte[] imageBytes, byte[] biometricImageBytes,
            String nfcFields, String additionalData, String source, long attemptId,
            lc.d_2<? super Boolean> continuation) {
        Log.INSTANCE.recordMethod();
        LogKt.TraceLog("processStep", "id: " + id);
        lc.i_2 safeContinuation = new lc.i_2<>(mc.b_2.b(continuation));
        // Both holders go to the handler even when unfilled. A holder stays empty when its bytes
        // are null.
        wc.y_2 inputStream = new wc.y_2<>();
        wc.y_2 inputStream2 = new wc.y_2<>();
        e6.v_2 baseRequest = d6.b_2.c(Constants.INSTANCE.getPROCESS_STEP_ASYNC_URL(), null, 1, null).n(60000).k(60000);
        h6.k_2 request = h6.l_2.a(baseRequest.q("authorization", "Bearer " + JalteZoInternal.authToken))
                .A(QueryBuilderPlaceholder.INSTANCE).A(new StepIdParam2(id))
                .A(new AttemptIdParam2(attemptId)).A(new StepTypeQuery(stepType))
                .A(new AdditionalDataQuery(additionalData));
        if (imageBytes != null) {
            inputStream.a = new ByteArrayInputStream(imageBytes);
            request.A(new ImageFilePart(inputStream));
        }
        if (biometricImageBytes != null) {
            inputStream2.a = new ByteArrayInputStream(biometricImageBytes);
            request.A(new BiometricImagePart(inputStream2));
        }
        if (nfcFields != null) {
            request.A(new NfcFieldsParam(nfcFields));
        }
        request.A(new StepImageNameParam(stepType, id));
        e6.v_2 finalRequest = request.A(JaltezoSdkFlagParam.INSTANCE).s(NoOpResponseConfig.INSTANCE);
        ProcessStepAsyncHandler fuelFetchHandler = new ProcessStepAsyncHandler(inputStream, inputStream2, safeContinuation);
        Gson gson = new Gson();
        e6.j_2.a(finalRequest, new ProcessStepResponseDeserializer(gson), fuelFetchHandler);
        Object result = safeContinuation.a();
        if (result == mc.c_2.c()) {
            nc.h_2.c(continuation);
        }
        return result;
    }

    /**
     * Records a billing transaction. user_id is added only when the request has one.
     */
    @Override
    public Object postBillingTransaction(BillingTransactionRequest billingTransactionRequest,
            lc.d_2<? super RemoteResponse> continuation) {
        Log.INSTANCE.recordMethod();
        lc.i_2 safeContinuation = new lc.i_2<>(mc.b_2.b(continuation));
        h6.k_2 request = h6.l_2.a(d6.b_2.c(Constants.INSTANCE.getBILLING_TRANSACTION_API_URL(), null, 1, null).n(60000)
                .k(60000)).A(new TransactionTypeQuery(billingTransactionRequest))
                .A(new BillingJourneyIdQuery(billingTransactionRequest))
                .A(new BillingStepIdQuery(billingTransactionRequest))
                .A(new BillingRequestIdQuery(billingTransactionRequest))
                .A(new VendorParam(billingTransactionRequest))
                .A(new EnvironmentIdParam(billingTransactionRequest))
                .A(SdkFlagParamTwo.INSTANCE);
        String userId = billingTransactionRequest.getUserId();
        if (userId != null) {
            request.A(new UserIdQuery(userId));
        }
        request.q("authorization", "Bearer " + JalteZoInternal.authToken);
        RecordNfcTransactionCallback fuelFetchHandler = new RecordNfcTransactionCallback(safeContinuation);
        Gson gson = new Gson();
        e6.j_2.a(request, new BillingResponseDeserializer(gson), fuelFetchHandler);
        Object result = safeContinuation.a();
        if (result == mc.c_2.c()) {
            nc.h_2.c(continuation);
        }
        return result;
    }

    /**
     * Uploads a file to uploadUrl and reports through statusLiveData.
     */
    @Override
    public Object uploadVideo(String contentType, String uploadUrl, File file,
            MutableLiveData<UploadVideoStatus> statusLiveData, lc.d_2<? super hc.t> continuation) {
        Log.INSTANCE.recordMethod();
        // Started is posted before the request is built, so observers see it even when building
        // throws.
        statusLiveData.postValue(UploadVideoStatus.Started.INSTANCE);
        lc.i_2 safeContinuation = new lc.i_2<>(mc.b_2.b(continuation));
        try {
            e6.v_2 request = e6.v_2.a_2.a(d6.b_2.e(uploadUrl, null, 1, null), file, null, 2, null)
                    .p(new UploadProgressHandler(statusLiveData));
            // Content-Type is sent with an empty value.
            request.j(ic.b0_2.b(hc.o_2.a("Content-Type", "")));
            request.n(60000).k(60000).s(VideoUploadResponseConfig.INSTANCE)
                    .m(new VideoUploadCallback(statusLiveData, safeContinuation));
        } catch (Exception e) {
            statusLiveData.postValue(UploadVideoStatus.Failed.INSTANCE);
            safeContinuation.resumeWith(hc.j_2.a(hc.k_2.a(new JalteZoError("internal_server_error", e.getMessage(), null, 0, 12, null))));
        }
        Object result = safeContinuation.a();
        if (result == mc.c_2.c()) {
            nc.h_2.c(continuation);
        }
        // The caller gets hc.t.a whenever the result differs from mc.c_2.c(). The upload's own
        // result value is not passed on.
        return result != mc.c_2.c() ? hc.t.a : result;
    }

    /**
     * Acknowledges an upload for recordId. journey_id is taken from JalteZoInternal.journeyInfo,
     * which must be set, since getJourneyId is called on it.
     */
    @Override
    public Object validateStep(String stepName, String recordId, lc.d_2<? super Boolean> continuation) {
        Log.INSTANCE.recordMethod();
        lc.i_2 safeContinuation = new lc.i_2<>(mc.b_2.b(continuation));
        hc.i_2[] params = new hc.i_2[2];
        params[0] = hc.o_2.a("journey_id", JalteZoInternal.journeyInfo.getJourneyId());
        params[1] = hc.o_2.a("record_id", recordId);
        List list = ic.m_2.k(params);
        e6.v_2 request = d6.b_2.d(Constants.INSTANCE.getACKNOWLEDGE_DATA_UPLOADED_URL(), list).n(60000).k(60000)
                .q("authorization", "Bearer " + JalteZoInternal.authToken).s(UnitResultMapper.INSTANCE);
        UploadResultHandler fuelFetchHandler = new UploadResultHandler(safeContinuation);
        Gson gson = new Gson();
        e6.j_2.a(request, new UploadDataUrlDeserializer(gson), fuelFetchHandler);
        Object result = safeContinuation.a();
        if (result == mc.c_2.c()) {
            nc.h_2.c(continuation);
        }
        return result;
    }

    /**
     * Sends journeyId to the resume-journey URL, with appMetadata serialized as JSON.
     */
    @Override
    public Object processStep(String journeyId, HashMap<String, String> appMetadata,
            lc.d_2<? super Step.ProcessingStep> continuation) {
        Log.INSTANCE.recordMethod();
        lc.i_2 safeContinuation = new lc.i_2<>(mc.b_2.b(continuation));
        h6.k_2 request = h6.l_2.a(d6.b_2.c(Constants.INSTANCE.getRESUME_JOURNEY_URL(), null, 1, null).n(60000).k(60000))
                .A(new JourneyIdParam2(journeyId)).A(JaltezoSdkHeaderQuery.INSTANCE)
                .A(ResponseVersionQuery.INSTANCE).A(new AppMetadataQuery(appMetadata));
        request.q("authorization", "Bearer " + JalteZoInternal.authToken);
        ResumeJourneyCallback fuelFetchHandler = new ResumeJourneyCallback(safeContinuation);
        Gson gson = new Gson();
        e6.j_2.a(request, new StartJourneyResponseDeserializer(gson), fuelFetchHandler);
        Object result = safeContinuation.a();
        if (result == mc.c_2.c()) {
            nc.h_2.c(continuation);
        }
        return result;
    }

    /**
     * Sets only n(8000) and skips recordMethod, unlike the other calls. journeyId is appended as a
     * path segment as given, with no encoding here.
     */
    @Override
    public Object fetchJourneySummary(String journeyId, lc.d_2<? super JourneySummaryInternal> continuation) {
        LogKt.TraceLog("JourneySummary", "getJourneySummary(" + journeyId + ")");
        // Uses camelCase keys here, while processStep sends response_version.
        List params = ic.m_2.k(new hc.i_2[]{hc.o_2.a("isJaltezoSdk", "true"), hc.o_2.a("responseVersion", "3")});
        lc.i_2 safeContinuation = new lc.i_2<>(mc.b_2.b(continuation));
        e6.v_2 baseRequest = d6.b_2.a(Constants.INSTANCE.getGET_JOURNEY_SUMMARY() + "/" + journeyId, params);
        e6.v_2 request = baseRequest.q("authorization", "Bearer " + JalteZoInternal.authToken).n(8000);
        JourneySummaryResultHandler resultHandler = new JourneySummaryResultHandler(safeContinuation);
        Gson gson = new Gson();
        e6.j_2.a(request, new JourneySummaryDeserializer(gson), resultHandler);
        Object result = safeContinuation.a();
        if (result == mc.c_2.c()) {
            nc.h_2.c(continuation);
        }
        return result;
    }

    /**
     * Posts to the start-journey URL. referenceId, locale and customHeaders are read from
     * JalteZoInternal at call time, and each is sent only when non-null.
     */
    @Override
    public Object updateJourneyData(HashMap<String, String> appMetadata, lc.d_2<? super Boolean> continuation) {
        lc.i_2 safeContinuation = new lc.i_2<>(mc.b_2.b(continuation));
        h6.k_2 request = h6.l_2.a(d6.b_2.c(Constants.INSTANCE.getSTART_JOURNEY_ASYNC_URL(), null, 1, null).n(60000).k(60000))
                .A(JourneyDefIdQuery.INSTANCE).A(new BillingAppMetadataQuery(appMetadata))
                .A(SdkFlagParamOne.INSTANCE).A(ResponseVersionParam.INSTANCE);
        String referenceId = JalteZoInternal.referenceId;
        if (referenceId != null) {
            request = request.A(new ReferenceNoQuery(referenceId));
        }
        String locale = JalteZoInternal.locale;
        if (locale != null) {
            request = request.A(new LocaleQuery(locale));
        }
        HashMap<String, String> customHeaders = JalteZoInternal.customHeaders;
        if (customHeaders != null) {
            // customHeaders is sent as the applicant_details JSON query value, not as HTTP
            // headers.
            request = request.A(new ApplicantDetailsQuery(customHeaders));
        }
        request.q("authorization", "Bearer " + JalteZoInternal.authToken);
        StartJourneyCallback fuelFetchHandler = new StartJourneyCallback(safeContinuation);
        Gson gson = new Gson();
        e6.j_2.a(request, new StartJourneyDeserializer(gson), fuelFetchHandler);
        Object result = safeContinuation.a();
        if (result == mc.c_2.c()) {
            nc.h_2.c(continuation);
        }
        return result;
    }

    /**
     * Asks for an upload target for the step. data_role is always selfie_video, and journey_id
     * again comes from JalteZoInternal.journeyInfo.
     */
    @Override
    public Object requestUploadUrl(int id, Step.StepType stepType, long attemptId,
            lc.d_2<? super UploadDataUrlResponse> continuation) {
        Log.INSTANCE.recordMethod();
        LogKt.TraceLog("processStep", "id: " + id);
        lc.i_2 safeContinuation = new lc.i_2<>(mc.b_2.b(continuation));
        hc.i_2[] params = new hc.i_2[5];
        params[0] = hc.o_2.a("journey_id", JalteZoInternal.journeyInfo.getJourneyId());
        params[1] = hc.o_2.a("step_id", nc.b_2.c(id));
        params[2] = hc.o_2.a("step_type", stepType);
        params[3] = hc.o_2.a("attempt_id", nc.b_2.d(attemptId));
        params[4] = hc.o_2.a("data_role", "selfie_video");
        List list = ic.m_2.k(params);
        e6.v_2 request = d6.b_2.b(Constants.INSTANCE.getGET_UPLOAD_DATA_URL(), list).n(60000).k(60000)
                .q("authorization", "Bearer " + JalteZoInternal.authToken)
                .s(UploadDataUrlResponseDeserializerPlaceholder.INSTANCE);
        UploadDataUrlHandler fuelFetchHandler = new UploadDataUrlHandler(safeContinuation);
        Gson gson = new Gson();
        e6.j_2.a(request, new UploadDataUrlResponseDeserializer(gson), fuelFetchHandler);
        Object result = safeContinuation.a();
        if (result == mc.c_2.c()) {
            nc.h_2.c(continuation);
        }
        return result;
    }

    /**
     * Sends journeyId to the pause-journey URL.
     */
    @Override
    public Object startJourney(String journeyId, lc.d_2<? super RemoteResponse> continuation) {
        Log.INSTANCE.recordMethod();
        lc.i_2 safeContinuation = new lc.i_2<>(mc.b_2.b(continuation));
        h6.k_2 request = h6.l_2.a(d6.b_2.c(Constants.INSTANCE.getPAUSE_JOURNEY_URL(), null, 1, null).n(60000).k(60000))
                .A(new JourneyIdParam(journeyId)).A(SdkFlagParamThree.INSTANCE);
        request.q("authorization", "Bearer " + JalteZoInternal.authToken);
        CompleteJourneyCallback fuelFetchHandler = new CompleteJourneyCallback(safeContinuation);
        Gson gson = new Gson();
        e6.j_2.a(request, new RemoteResponseDeserializer(gson), fuelFetchHandler);
        Object result = safeContinuation.a();
        if (result == mc.c_2.c()) {
            nc.h_2.c(continuation);
        }
        return result;
    }

    /**
     * Sends journeyId to the complete-journey URL.
     */
    @Override
    public Object finishJourney(String journeyId, lc.d_2<? super RemoteResponse> continuation) {
        Log.INSTANCE.recordMethod();
        lc.i_2 safeContinuation = new lc.i_2<>(mc.b_2.b(continuation));
        h6.k_2 request = h6.l_2.a(d6.b_2.c(Constants.INSTANCE.getCOMPLETE_JOURNEY_URL(), null, 1, null).n(60000).k(60000))
                .A(new JourneyIdQueryParam(journeyId)).A(SdkFlagParamFour.INSTANCE);
        request.q("authorization", "Bearer " + JalteZoInternal.authToken);
        CompleteJourneyListener fuelFetchHandler = new CompleteJourneyListener(safeContinuation);
        Gson gson = new Gson();
        e6.j_2.a(request, new JsonRemoteResponseDeserializer(gson), fuelFetchHandler);
        Object result = safeContinuation.a();
        if (result == mc.c_2.c()) {
            nc.h_2.c(continuation);
        }
        return result;
    }
}
