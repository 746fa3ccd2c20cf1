/*
 * Declares the suspend calls the SDK makes to its backend over a journey: start, resume, pause,
 * finish and fetching a summary, plus per-step skip, upload URL request and data submission,
 * billing, video upload and upload acknowledgement. Step calls name a step by stepId, stepType and
 * attemptId.
 */
package com.jaltezo.sdk.repository

import androidx.lifecycle.MutableLiveData
import com.jaltezo.sdk.data.models.BillingTransactionRequest
import com.jaltezo.sdk.data.models.JourneySummaryInternal
import com.jaltezo.sdk.data.models.RemoteResponse
import com.jaltezo.sdk.data.models.Step
import com.jaltezo.sdk.data.models.UploadDataUrlResponse
import com.jaltezo.sdk.data.models.UploadVideoStatus

import java.io.File
import java.util.HashMap

/**
 * Each call suspends until the backend answers; a failure is thrown as a JalteZoError.
 */
interface JaltezoApi {
    /**
     * Every result here is nullable, so besides a thrown error a caller must handle a call that
     * completes with null.
     */
    suspend fun fetchJourneySummary(journeyId: String): JourneySummaryInternal?

    suspend fun skipStep(stepId: Int, stepType: Step.StepType?, attemptId: Long): Step?

    suspend fun postBillingTransaction(request: BillingTransactionRequest): RemoteResponse?

    suspend fun resumeJourney(journeyId: String, params: HashMap<String, String>): Step.ProcessingStep?

    suspend fun requestUploadUrl(stepId: Int, stepType: Step.StepType, attemptId: Long): UploadDataUrlResponse?

    /**
     * image and biometricImage are both ByteArray, so swapping them still compiles.
     */
    suspend fun submitStepData(stepId: Int, stepType: Step.StepType, image: ByteArray?, biometricImage: ByteArray?,
                               nfcFields: String?, additionalData: String?, source: String?, attemptId: Long): Boolean?

    suspend fun startJourney(data: HashMap<String, String>): Boolean?

    suspend fun uploadVideo(journeyId: String, uploadUrl: String, videoFile: File, status: MutableLiveData<UploadVideoStatus>)

    /**
     * Boolean? as with startJourney and submitStepData, so null is a third outcome next to true
     * and false.
     */
    suspend fun acknowledgeDataUploaded(journeyId: String, recordId: String): Boolean?

    suspend fun finishJourney(journeyId: String): RemoteResponse?

    suspend fun pauseJourney(journeyId: String): RemoteResponse?
}
