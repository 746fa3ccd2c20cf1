/*
 * Reports upload progress by turning a bytes-read and total-bytes pair into a whole percentage and
 * posting it as InProgress to the given LiveData. postValue allows this to be called from a
 * background thread.
 */
package com.jaltezo.sdk.repository;

import androidx.lifecycle.MutableLiveData;
import com.jaltezo.sdk.data.models.UploadVideoStatus;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class UploadProgressHandler extends Lambda implements Function2 {
    public final MutableLiveData<UploadVideoStatus> statusLiveData;
    public UploadProgressHandler(MutableLiveData<UploadVideoStatus> liveData) {
        super(2);
        this.statusLiveData = liveData;
    }

    @Override
    public Object invoke(Object readBytes, Object totalBytes) {
        // Float division, then truncation: 512 of 2048 bytes gives 0.25 × 100 = 25, and 1 of 3
        // gives 33.33, posted as 33.
        int progress = (int) (((float) ((Number) readBytes).longValue()) / ((Number) totalBytes).longValue() * 100);
        this.statusLiveData.postValue(new UploadVideoStatus.InProgress(progress));
        return Unit.INSTANCE;
    }
}
