/*
 * Singleton that compresses a video off the caller's thread and returns a status through a
 * suspending call. The four public entry points differ only in quality level: High 1, Medium 2,
 * Low 3, SD 4. Each passes its level to compressVideo, which suspends the caller and launches a
 * CompressTask on the IO dispatcher. That task calls performCompression and resumes the caller
 * with Completed or Failed.
 */
package com.jaltezo.common.transcoder.compressor;

import com.jaltezo.common.log.LogKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class JalteZoVideoCompressor {
    public static final JalteZoVideoCompressor INSTANCE = new JalteZoVideoCompressor();

    private static final String TAG = JalteZoVideoCompressor.class.getSimpleName();

    private JalteZoVideoCompressor() {}

    private final Object compressVideo(final String inputPath, final String outputPath, final int quality, Continuation<? super JalteZoVideoCompressionStatus> continuation) {
        // Wraps the caller's continuation, intercepted so resumption goes through the caller's
        // dispatcher.
        CancellableContinuationImpl<JalteZoVideoCompressionStatus> cancellableContinuation = new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(continuation), 1);
        // Ties this continuation to the caller's job so it responds to the caller's cancellation.
        cancellableContinuation.initCancellability();
        // The task runs in a newly created scope on the IO dispatcher rather than in the caller's
        // scope.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CompressTask(inputPath,outputPath,quality, cancellableContinuation, null));
        // Returns the suspended marker while the task is still running, or the value if the task
        // has already resumed the continuation.
        Object result = cancellableContinuation.getResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            // Notifies coroutine debug probes only when the call actually suspends.
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }

        return result;
    }

    /**
     * Runs synchronously on the current thread. A missing controller or a null or empty converted
     * path both yield Failed.
     */
    final JalteZoVideoCompressionStatus performCompression(String inputPath, String outputPath, int quality) {
        String convertedPath;
        VideoController controller = VideoController.Companion.getInstance();
        if (controller != null) {
            convertedPath =
                    controller.convertVideo(
                            inputPath, outputPath, quality, ProgressIgnorer.INSTANCE);
        } else {
            convertedPath = null;
        }
        // Example: a convertVideo result of "out.mp4" gives Completed("out.mp4"), and "" gives
        // Failed.
        return convertedPath == null || convertedPath.length() == 0
                ? JalteZoVideoCompressionStatus.Failed.INSTANCE
                : new JalteZoVideoCompressionStatus.Completed(convertedPath);
    }

    public final Object compressVideoHigh( String inputPath,  String outputPath, Continuation<? super JalteZoVideoCompressionStatus> continuation) {
        LogKt.TraceLog(TAG,"compressVideoHigh");
        return compressVideo(
                inputPath,
                outputPath,
                1,
                continuation);
    }

    public final Object compressVideoLow( String inputPath,  String outputPath, Continuation<? super JalteZoVideoCompressionStatus> continuation) {
        LogKt.TraceLog(TAG,"compressVideoLow");
        return compressVideo(inputPath, outputPath, 3, continuation);
    }

    public final Object compressVideoMedium( String inputPath,  String outputPath, Continuation<? super JalteZoVideoCompressionStatus> continuation) {
        LogKt.TraceLog(TAG,"compressVideoMedium");
        return compressVideo(
                inputPath,
                outputPath,
                2,
                continuation);
    }

    public final Object compressVideoSD( String inputPath,  String outputPath, Continuation<? super JalteZoVideoCompressionStatus> continuation) {
        LogKt.TraceLog(TAG,"compressVideoSD");
        return compressVideo(inputPath, outputPath, 4, continuation);
    }
}
