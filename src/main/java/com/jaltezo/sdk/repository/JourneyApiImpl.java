/*
 * Sends the SDK's journey HTTP requests through Fuel: starting, resuming, pausing, finishing,
 * summaries, step submission and skipping, billing, upload targets, acknowledgements and video
 * upload. Most calls build a multipart POST from the small Function1 part factories in this
 * package and attach a bearer header from JalteZoInternal.authToken. Each call then passes a
 * Gson-backed deserializer and a handler that holds the SafeContinuation. Shared state is read
 * from JalteZoInternal statics at call time, so the token, journeyInfo, referenceId, locale and
 * customHeaders must be set before the calls that read them.
 */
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
import com.github.kittinunf.fuel.FuelKt;
import com.github.kittinunf.fuel.core.DeserializableKt;
import com.github.kittinunf.fuel.core.Request;
import com.github.kittinunf.fuel.core.requests.UploadRequest;
import com.github.kittinunf.fuel.core.requests.UploadRequestKt;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function3;
import kotlin.text.Charsets;

/**
 * Network calls for a journey. Each method wraps the caller's continuation,
 * gives the wrapper to a response handler, and returns the wrapper's result. When that result
 * equals IntrinsicsKt.getCOROUTINE_SUSPENDED(), the original continuation is first passed to
 * DebugProbesKt.probeCoroutineSuspended.
 */
public class JourneyApiImpl implements JaltezoApi {
    /**
     * Skips one step. stepType may be null: the step-type parameter is then left out, but
     * ImageNameParam still receives the null value.
     */
    @Override
    public Object skipStep(int stepId, Step.StepType stepType, long attemptId, Continuation<? super Step> continuation) {
        // Every call except startJourney and fetchJourneySummary begins with recordMethod.
        Log.INSTANCE.recordMethod();
        // intercepted lets the resume be dispatched through the caller's interceptor.
        // SafeContinuation accepts a resume that comes before getOrThrow runs, in which case the
        // value is returned directly, or one that comes after, in which case getOrThrow returns
        // COROUTINE_SUSPENDED.
        SafeContinuation safeContinuation = new SafeContinuation<>(IntrinsicsKt.intercepted(continuation));
        // Both limits are 60000 here, as in every call except fetchJourneySummary, which sets only
        // timeout(8000).
        UploadRequest request = UploadRequestKt.upload(FuelKt.httpPost(Constants.INSTANCE.getPROCESS_STEP_ASYNC_URL(), null).timeout(60000).timeoutRead(60000));
        // Parts with fixed values are shared singletons, while per-call values such as stepId and
        // attemptId get new instances.
        request.add(CurrentJourneyIdParam.INSTANCE);
        request.add(new StepIdParam(stepId));
        request.add(new AttemptIdParam(attemptId));
        request.add(IsSkippedParam.INSTANCE);
        request.add(SdkFlagParam.INSTANCE);
        request.add(new ImageNameParam(stepType, stepId));
        if (stepType != null) {
            request.add(new StepTypeParam(stepType));
        }
        // The token is read now. A null token yields the header text "Bearer null", because Java
        // string concatenation turns null into the text null.
        request.header("authorization", "Bearer " + JalteZoInternal.authToken);
        StepResultHandler fuelFetchHandler = new StepResultHandler(safeContinuation);
        Gson gson = new Gson();
        // response sends the request asynchronously and later calls the handler with the request,
        // the response and the deserializer's result, and the handler resumes safeContinuation.
        DeserializableKt.response(request, new StepDeserializer(gson), (Function3) fuelFetchHandler);
        // Returns the value if the handler has already resumed, throws if it resumed with a
        // failure, and otherwise returns COROUTINE_SUSPENDED.
        Object result = safeContinuation.getOrThrow();
        // The probe only informs a coroutine debug agent; the returned marker is what actually
        // suspends the caller.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    /**
     * Submits captured data for step id. Journey, step, attempt, stepType and additionalData parts
     * are always added, while the image, the biometric image and the NFC fields are added only
     * when non-null. stepType must be non-null, because StepTypeQuery calls name() on it.
     */
    @Override
    public Object submitStepData(int id, Step.StepType stepType, byte[] imageBytes, byte[] biometricImageBytes,
            String nfcFields, String additionalData, String source, long attemptId,
            Continuation<? super Boolean> continuation) {
        Log.INSTANCE.recordMethod();
        LogKt.TraceLog("processStep", "id: " + id);
        SafeContinuation safeContinuation = new SafeContinuation<>(IntrinsicsKt.intercepted(continuation));
        // The holders stay empty (element null) when the matching bytes are null.
        // ProcessStepAsyncHandler receives the holders rather than the streams.
        Ref.ObjectRef imageStream = new Ref.ObjectRef<>();
        Ref.ObjectRef biometricImageStream = new Ref.ObjectRef<>();
        Request baseRequest = FuelKt.httpPost(Constants.INSTANCE.getPROCESS_STEP_ASYNC_URL(), null).timeout(60000).timeoutRead(60000);
        UploadRequest request = UploadRequestKt.upload(baseRequest.header("authorization", "Bearer " + JalteZoInternal.authToken))
                .add(SubmitJourneyIdParam.INSTANCE).add(new SubmitStepIdParam(id))
                .add(new SubmitAttemptIdParam(attemptId)).add(new StepTypeQuery(stepType))
                .add(new AdditionalDataQuery(additionalData));
        // Without image bytes no file part is added, rather than an empty one.
        if (imageBytes != null) {
            imageStream.element = new ByteArrayInputStream(imageBytes);
            request.add(new ImageFilePart(imageStream));
        }
        if (biometricImageBytes != null) {
            biometricImageStream.element = new ByteArrayInputStream(biometricImageBytes);
            request.add(new BiometricImagePart(biometricImageStream));
        }
        if (nfcFields != null) {
            request.add(new NfcFieldsParam(nfcFields));
        }
        request.add(new StepImageNameParam(stepType, id));
        // interrupt registers NoOpInterruptHandler as the handler Fuel calls if this request is
        // interrupted.
        Request finalRequest = request.add(JaltezoSdkFlagParam.INSTANCE).interrupt(NoOpInterruptHandler.INSTANCE);
        ProcessStepAsyncHandler fuelFetchHandler = new ProcessStepAsyncHandler(imageStream, biometricImageStream, safeContinuation);
        Gson gson = new Gson();
        DeserializableKt.response(finalRequest, new ProcessStepResponseDeserializer(gson), (Function3) fuelFetchHandler);
        Object result = safeContinuation.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    /**
     * Records a billing transaction. Transaction type, journey, step and request ids, vendor and
     * environment are taken from billingTransactionRequest. user_id is added only when getUserId()
     * is non-null.
     */
    @Override
    public Object postBillingTransaction(BillingTransactionRequest billingTransactionRequest,
            Continuation<? super RemoteResponse> continuation) {
        Log.INSTANCE.recordMethod();
        SafeContinuation safeContinuation = new SafeContinuation<>(IntrinsicsKt.intercepted(continuation));
        UploadRequest request = UploadRequestKt.upload(FuelKt.httpPost(Constants.INSTANCE.getBILLING_TRANSACTION_API_URL(), null).timeout(60000)
                .timeoutRead(60000)).add(new TransactionTypeQuery(billingTransactionRequest))
                .add(new BillingJourneyIdQuery(billingTransactionRequest))
                .add(new BillingStepIdQuery(billingTransactionRequest))
                .add(new BillingRequestIdQuery(billingTransactionRequest))
                .add(new VendorParam(billingTransactionRequest))
                .add(new EnvironmentIdParam(billingTransactionRequest))
                .add(SdkFlagParam.INSTANCE);
        // Read once here, so an empty string still sends the field, while a null value leaves it
        // out.
        String userId = billingTransactionRequest.getUserId();
        if (userId != null) {
            request.add(new UserIdQuery(userId));
        }
        request.header("authorization", "Bearer " + JalteZoInternal.authToken);
        RecordNfcTransactionCallback fuelFetchHandler = new RecordNfcTransactionCallback(safeContinuation);
        Gson gson = new Gson();
        // BillingResponseDeserializer parses the reply, and RecordNfcTransactionCallback resumes
        // the caller with a RemoteResponse.
        DeserializableKt.response(request, new BillingResponseDeserializer(gson), (Function3) fuelFetchHandler);
        Object result = safeContinuation.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    /**
     * PUTs the file directly to uploadUrl. Started is posted first, progress goes through
     * UploadProgressHandler, and the outcome goes through VideoUploadCallback to statusLiveData.
     * No authorization header is added here, unlike the other calls.
     */
    @Override
    public Object uploadVideo(String journeyId, String uploadUrl, File file,
            MutableLiveData<UploadVideoStatus> statusLiveData, Continuation<? super Unit> continuation) {
        Log.INSTANCE.recordMethod();
        // postValue can be called from any thread, and observers receive Started later on the main
        // thread.
        statusLiveData.postValue(UploadVideoStatus.Started.INSTANCE);
        SafeContinuation safeContinuation = new SafeContinuation<>(IntrinsicsKt.intercepted(continuation));
        try {
            // body(file, UTF_8) uses the file's contents as the request body.
            Request request = FuelKt.httpPut(uploadUrl, null).body(file, Charsets.UTF_8)
                    .requestProgress(new UploadProgressHandler(statusLiveData));
            // The Content-Type header is given an empty value for this PUT.
            request.header(MapsKt.mapOf(TuplesKt.to("Content-Type", "")));
            // response with a callback returns at once. The transfer runs asynchronously, and
            // VideoUploadCallback resumes safeContinuation.
            request.timeout(60000).timeoutRead(60000).interrupt(NoOpInterruptHandler.INSTANCE)
                    .response(new VideoUploadCallback(statusLiveData, safeContinuation));
        } catch (Exception e) {
            // Only exceptions thrown while building or dispatching the request reach here, because
            // transfer failures happen later on Fuel's side. Failed is posted, and getOrThrow
            // below then throws the JalteZoError, which has code internal_server_error and carries
            // the exception message.
            statusLiveData.postValue(UploadVideoStatus.Failed.INSTANCE);
            safeContinuation.resumeWith(ResultKt.createFailure((new JalteZoError("internal_server_error", e.getMessage(), null, 0))));
        }
        Object result = safeContinuation.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        // The caller gets Unit.INSTANCE whenever the result differs from IntrinsicsKt.getCOROUTINE_SUSPENDED(). The upload's own
        // result value is not passed on.
        return result != IntrinsicsKt.getCOROUTINE_SUSPENDED() ? Unit.INSTANCE : result;
    }

    /**
     * Acknowledges an upload for recordId. journey_id is taken from JalteZoInternal.journeyInfo,
     * which must be set, since getJourneyId is called on it.
     */
    @Override
    public Object acknowledgeDataUploaded(String journeyId, String recordId, Continuation<? super Boolean> continuation) {
        Log.INSTANCE.recordMethod();
        SafeContinuation safeContinuation = new SafeContinuation<>(IntrinsicsKt.intercepted(continuation));
        // journey_id comes from journeyInfo, not from the journeyId argument. Both pairs are sent
        // as Fuel request parameters, not as multipart parts.
        Pair[] params = new Pair[2];
        params[0] = TuplesKt.to("journey_id", JalteZoInternal.journeyInfo.getJourneyId());
        params[1] = TuplesKt.to("record_id", recordId);
        List list = CollectionsKt.listOf(params);
        Request request = FuelKt.httpPut(Constants.INSTANCE.getACKNOWLEDGE_DATA_UPLOADED_URL(), list).timeout(60000).timeoutRead(60000)
                .header("authorization", "Bearer " + JalteZoInternal.authToken).interrupt(NoOpInterruptHandler.INSTANCE);
        UploadResultHandler fuelFetchHandler = new UploadResultHandler(safeContinuation);
        Gson gson = new Gson();
        // UploadDataUrlDeserializer parses the reply, and UploadResultHandler resumes the caller
        // with a Boolean.
        DeserializableKt.response(request, new UploadDataUrlDeserializer(gson), (Function3) fuelFetchHandler);
        Object result = safeContinuation.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    /**
     * Resumes journeyId, sending the SDK flag, response_version 3 and appMetadata as JSON text. A
     * null appMetadata is sent as the text null. The reply is parsed into StartJourneyResponse and
     * handed to ResumeJourneyCallback.
     */
    @Override
    public Object resumeJourney(String journeyId, HashMap<String, String> appMetadata,
            Continuation<? super Step.ProcessingStep> continuation) {
        Log.INSTANCE.recordMethod();
        SafeContinuation safeContinuation = new SafeContinuation<>(IntrinsicsKt.intercepted(continuation));
        UploadRequest request = UploadRequestKt.upload(FuelKt.httpPost(Constants.INSTANCE.getRESUME_JOURNEY_URL(), null).timeout(60000).timeoutRead(60000))
                .add(new ResumeJourneyIdParam(journeyId)).add(ResumeSdkFlagParam.INSTANCE)
                .add(ResponseVersionQuery.INSTANCE).add(new AppMetadataQuery(appMetadata));
        request.header("authorization", "Bearer " + JalteZoInternal.authToken);
        ResumeJourneyCallback fuelFetchHandler = new ResumeJourneyCallback(safeContinuation);
        Gson gson = new Gson();
        DeserializableKt.response(request, new StartJourneyResponseDeserializer(gson), (Function3) fuelFetchHandler);
        Object result = safeContinuation.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    /**
     * Sets only timeout(8000) and skips recordMethod, unlike the other calls. journeyId is appended as a
     * path segment as given, with no encoding here.
     */
    @Override
    public Object fetchJourneySummary(String journeyId, Continuation<? super JourneySummaryInternal> continuation) {
        LogKt.TraceLog("JourneySummary", "getJourneySummary(" + journeyId + ")");
        // Uses camelCase keys here, while resumeJourney sends response_version.
        List params = CollectionsKt.listOf(new Pair[]{TuplesKt.to("isJaltezoSdk", "true"), TuplesKt.to("responseVersion", "3")});
        SafeContinuation safeContinuation = new SafeContinuation<>(IntrinsicsKt.intercepted(continuation));
        // Example: a journeyId of abc gives the summary URL followed by /abc. A null journeyId
        // gives /null.
        Request baseRequest = FuelKt.httpGet(Constants.INSTANCE.getGET_JOURNEY_SUMMARY() + "/" + journeyId, params);
        Request request = baseRequest.header("authorization", "Bearer " + JalteZoInternal.authToken).timeout(8000);
        JourneySummaryResultHandler resultHandler = new JourneySummaryResultHandler(safeContinuation);
        Gson gson = new Gson();
        // JourneySummaryDeserializer parses the reply, and JourneySummaryResultHandler resumes the
        // caller with a JourneySummaryInternal.
        DeserializableKt.response(request, new JourneySummaryDeserializer(gson), (Function3) resultHandler);
        Object result = safeContinuation.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    /**
     * Posts to the start-journey URL. referenceId, locale and customHeaders are read from
     * JalteZoInternal at call time, and each is sent only when non-null.
     */
    @Override
    public Object startJourney(HashMap<String, String> appMetadata, Continuation<? super Boolean> continuation) {
        SafeContinuation safeContinuation = new SafeContinuation<>(IntrinsicsKt.intercepted(continuation));
        // The first four parts are always sent, and JourneyDefIdQuery reads the definition id when
        // the body is built. The optional parts below are appended after them.
        UploadRequest request = UploadRequestKt.upload(FuelKt.httpPost(Constants.INSTANCE.getSTART_JOURNEY_ASYNC_URL(), null).timeout(60000).timeoutRead(60000))
                .add(JourneyDefIdQuery.INSTANCE).add(new AppMetadataQuery(appMetadata))
                .add(SdkFlagParam.INSTANCE).add(ResponseVersionParam.INSTANCE);
        String referenceId = JalteZoInternal.referenceId;
        if (referenceId != null) {
            request = request.add(new ReferenceNoQuery(referenceId));
        }
        String locale = JalteZoInternal.locale;
        if (locale != null) {
            request = request.add(new LocaleQuery(locale));
        }
        HashMap<String, String> customHeaders = JalteZoInternal.customHeaders;
        if (customHeaders != null) {
            request = request.add(new ApplicantDetailsQuery(customHeaders));
        }
        request.header("authorization", "Bearer " + JalteZoInternal.authToken);
        // StartJourneyDeserializer parses the reply, which differs from the
        // StartJourneyResponseDeserializer used by resumeJourney, and StartJourneyCallback resumes
        // the caller with a Boolean.
        StartJourneyCallback fuelFetchHandler = new StartJourneyCallback(safeContinuation);
        Gson gson = new Gson();
        DeserializableKt.response(request, new StartJourneyDeserializer(gson), (Function3) fuelFetchHandler);
        Object result = safeContinuation.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    /**
     * Asks for an upload target for the step. data_role is always selfie_video, and journey_id
     * again comes from JalteZoInternal.journeyInfo.
     */
    @Override
    public Object requestUploadUrl(int id, Step.StepType stepType, long attemptId,
            Continuation<? super UploadDataUrlResponse> continuation) {
        Log.INSTANCE.recordMethod();
        // Logs under the processStep tag, the same tag that submitStepData uses.
        LogKt.TraceLog("processStep", "id: " + id);
        SafeContinuation safeContinuation = new SafeContinuation<>(IntrinsicsKt.intercepted(continuation));
        // Example: id 4 and attemptId 2 give step_id=4 and attempt_id=2, plus
        // data_role=selfie_video. step_type is passed as the Step.StepType object, so Fuel
        // converts it to text itself instead of using name().
        Pair[] params = new Pair[5];
        params[0] = TuplesKt.to("journey_id", JalteZoInternal.journeyInfo.getJourneyId());
        params[1] = TuplesKt.to("step_id", Boxing.boxInt(id));
        params[2] = TuplesKt.to("step_type", stepType);
        params[3] = TuplesKt.to("attempt_id", Boxing.boxLong(attemptId));
        params[4] = TuplesKt.to("data_role", "selfie_video");
        List list = CollectionsKt.listOf(params);
        Request request = FuelKt.httpPost(Constants.INSTANCE.getGET_UPLOAD_DATA_URL(), list).timeout(60000).timeoutRead(60000)
                .header("authorization", "Bearer " + JalteZoInternal.authToken)
                .interrupt(NoOpInterruptHandler.INSTANCE);
        UploadDataUrlHandler fuelFetchHandler = new UploadDataUrlHandler(safeContinuation);
        Gson gson = new Gson();
        // UploadDataUrlResponseDeserializer parses the reply, which is a different deserializer
        // from the one acknowledgeDataUploaded uses.
        DeserializableKt.response(request, new UploadDataUrlResponseDeserializer(gson), (Function3) fuelFetchHandler);
        Object result = safeContinuation.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    /**
     * Pauses journeyId with a multipart POST. The reply is parsed by RemoteResponseDeserializer
     * and passed to JourneyResponseCallback.
     */
    @Override
    public Object pauseJourney(String journeyId, Continuation<? super RemoteResponse> continuation) {
        Log.INSTANCE.recordMethod();
        SafeContinuation safeContinuation = new SafeContinuation<>(IntrinsicsKt.intercepted(continuation));
        UploadRequest request = UploadRequestKt.upload(FuelKt.httpPost(Constants.INSTANCE.getPAUSE_JOURNEY_URL(), null).timeout(60000).timeoutRead(60000))
                .add(new JourneyIdParam(journeyId)).add(SdkFlagParam.INSTANCE);
        request.header("authorization", "Bearer " + JalteZoInternal.authToken);
        JourneyResponseCallback fuelFetchHandler = new JourneyResponseCallback(safeContinuation);
        Gson gson = new Gson();
        DeserializableKt.response(request, new RemoteResponseDeserializer(gson), (Function3) fuelFetchHandler);
        Object result = safeContinuation.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    /**
     * Follows the same steps as pauseJourney, but it posts to the complete-journey URL with
     * JourneyIdQueryParam and parses with JsonRemoteResponseDeserializer. It shares
     * JourneyResponseCallback with pauseJourney.
     */
    @Override
    public Object finishJourney(String journeyId, Continuation<? super RemoteResponse> continuation) {
        Log.INSTANCE.recordMethod();
        SafeContinuation safeContinuation = new SafeContinuation<>(IntrinsicsKt.intercepted(continuation));
        UploadRequest request = UploadRequestKt.upload(FuelKt.httpPost(Constants.INSTANCE.getCOMPLETE_JOURNEY_URL(), null).timeout(60000).timeoutRead(60000))
                .add(new JourneyIdQueryParam(journeyId)).add(SdkFlagParam.INSTANCE);
        request.header("authorization", "Bearer " + JalteZoInternal.authToken);
        JourneyResponseCallback fuelFetchHandler = new JourneyResponseCallback(safeContinuation);
        Gson gson = new Gson();
        DeserializableKt.response(request, new JsonRemoteResponseDeserializer(gson), (Function3) fuelFetchHandler);
        Object result = safeContinuation.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }
}
