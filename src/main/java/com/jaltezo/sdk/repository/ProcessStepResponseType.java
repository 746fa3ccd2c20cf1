/*
 * Gives gson the ProcessStepAsyncResponse type for ProcessStepResponseDeserializer's Reader
 * overload.
 */
package com.jaltezo.sdk.repository;

import com.google.gson.reflect.TypeToken;
import com.jaltezo.sdk.data.models.ProcessStepAsyncResponse;

public final class ProcessStepResponseType extends TypeToken<ProcessStepAsyncResponse> {}
