/*
 * Records bitmaps into an MP4 file through an encoder, stopping at 60 seconds and discarding the
 * file if the subject stays lost for 10 seconds. create() must run first: it makes the output file
 * and encoder and stamps the start time. setEncodeFinishListener, start, addFrame and stop act
 * only on that encoder and do nothing while it is null. While a frame has no subject, the caller
 * invokes checkSubjectLost, and resetSubjectLostTime once the subject returns.
 */
package com.jaltezo.common.transcoder;

import android.content.Context;
import android.graphics.Bitmap;

import com.jaltezo.common.JalteZoSDKFileStorageHelper;
import com.jaltezo.common.log.LogKt;
import com.jaltezo.common.transcoder.encoder.Encoder;
import com.jaltezo.common.transcoder.encoder.MP4Encoder;

import java.io.IOException;

public final class SessionRecorder {
    private final Context context;
    private final int widthOutput;
    private final int heightOutput;
    private final String fileName;
    private final String TAG = SessionRecorder.class.getSimpleName();

    private Encoder encoder;
    /**
     * Recording cap in milliseconds (60 000 ms = 60 s), checked against elapsed time on each
     * addFrame.
     */
    private long recordingMaxTime = 60 * 1000;
    /**
     * Null until create() runs, and null again after a subject-lost discard.
     */
    private Long recordingStartTime;
    private Long recordingSubjectLostTime;

    public SessionRecorder(Context context, int widthOutput, int heightOutput, String fileName) {
        this.context = context;
        this.widthOutput = widthOutput;
        this.heightOutput = heightOutput;
        this.fileName = fileName;
    }

    private String createRecordingFile() throws IOException {
        return JalteZoSDKFileStorageHelper.INSTANCE.createRecordingFile(context, fileName);
    }

    private void removeRecordingFile() {
        JalteZoSDKFileStorageHelper.INSTANCE.deleteRecordingFile(context, fileName);
    }

    /**
     * Nulling the encoder makes later addFrame, start and stop calls return early until create()
     * runs again.
     */
    private void stopWithRemoveRecording() {
        LogKt.TraceLog(TAG,"stopWithRemoveRecording");
        Encoder encoder = this.encoder;
        if (encoder != null) encoder.stopEncode();
        this.encoder = null;
        removeRecordingFile();
    }
    //adds the bitmap to the encoder while the maximum recording time has not passed, otherwise stops the recording
    public final void addFrame(Bitmap bitmap) {
        LogKt.TraceLog(TAG,"addFrame-1");
        if (encoder == null)
            return;
        LogKt.TraceLog(TAG,"addFrame-2");
        // Example: start at 1 000 and now 61 000 gives 60 000, which is not below the cap, so the
        // else branch stops the recording.
        boolean isWithinMaxTime = System.currentTimeMillis() - (recordingStartTime != null ? recordingStartTime : 0) < recordingMaxTime;
        if (isWithinMaxTime) {
            Encoder encoder = this.encoder;
            if (encoder != null) encoder.addFrame(bitmap);
        } else {
            // Ends encoding but keeps the file and the encoder reference, unlike the subject-lost
            // path.
            stop();
        }
    }

    /**
     * The first call stamps the lost time and later calls measure from it. With a first call at 5
     * 000 and a call at 15 000, 10 000 >= 10 000, so the recording is stopped, its file is deleted
     * and true is returned.
     */
    public final boolean checkSubjectLost() {
        LogKt.TraceLog(TAG,"checkSubjectLost");
        recordingSubjectLostTime =
                recordingSubjectLostTime == null ? System.currentTimeMillis() : recordingSubjectLostTime;
        boolean isSubjectLostTooLong =
                System.currentTimeMillis() - (recordingSubjectLostTime != null ? recordingSubjectLostTime : 0) >= 10 * 1000;
        if (isSubjectLostTooLong) {
            stopWithRemoveRecording();
            recordingStartTime = null;
            recordingSubjectLostTime = null;
            return true;
        }
        return false;
    }

    /**
     * If createRecordingFile throws, the IOException propagates and the previous encoder and
     * timestamps stay untouched.
     */
    public final SessionRecorder create() throws IOException {
        LogKt.TraceLog(TAG,"create: "+fileName);
        Encoder newEncoder = new MP4Encoder();
        newEncoder.setOutputFilePath(createRecordingFile());
        newEncoder.setOutputSize(widthOutput, heightOutput);
        encoder = newEncoder;
        recordingSubjectLostTime = null;
        // The 60 s limit counts from here, not from start().
        recordingStartTime = System.currentTimeMillis();
        return this;
    }

    /**
     * Lets the next checkSubjectLost open a fresh 10 s window.
     */
    public final void resetSubjectLostTime() {
        recordingSubjectLostTime = null;
    }

    public final void setEncodeFinishListener(Encoder.EncodingListener listener) {
        Encoder encoder = this.encoder;
        if (encoder != null) encoder.setEncodeFinishListener(listener);
    }

    public final SessionRecorder start() {
        LogKt.TraceLog(TAG,"start");
        Encoder encoder = this.encoder;
        if (encoder != null) encoder.startEncode();
        return this;
    }

    public final void stop() {
        LogKt.TraceLog(TAG,"stop");
        Encoder encoder = this.encoder;
        if (encoder != null) encoder.stopEncode();
    }
}
