/*
 * Coroutine body that runs one compression and hands its outcome to a caller suspended in
 * JalteZoVideoCompressor. It holds the input path, output path, quality level and the caller's
 * cancellable continuation. invoke builds a fresh copy through create and runs invokeSuspend at
 * once. The body has no suspension point, so it always completes in one pass and returns Unit.
 */
package com.jaltezo.common.transcoder.compressor;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CancellableContinuation;

@DebugMetadata(
        c = "com.jaltezo.common.transcoder.compressor.JalteZoVideoCompressor$compressVideo$2$1",
        f = "JalteZoVideoCompressor.kt",
        l = {},
        m = "invokeSuspend")
public final class CompressTask extends SuspendLambda implements Function2<Object, Object, Object> {
     public final CancellableContinuation<JalteZoVideoCompressionStatus> continuation;
     public final String inputPath;
     public final String outputPath;
     public final int quality;

    public CompressTask(
             String inputPath,
             String outputPath,
            int quality,
             CancellableContinuation<? super JalteZoVideoCompressionStatus> continuation,
             Continuation<? super CompressTask> completion) {
        super(2, (Continuation) completion);
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.quality = quality;
        this.continuation = (CancellableContinuation<JalteZoVideoCompressionStatus>) continuation;
    }

    // The copy shares the same paths, quality and caller continuation, so every copy resumes the
    // same waiting caller.
    public final Continuation create(Object value, Continuation completion) {
        return new CompressTask(this.inputPath, this.outputPath, this.quality, this.continuation, completion);
    }

    public Object invoke(Object value, Object completion) {
        return ((CompressTask)this.create(value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object result) {
        // The returned marker is unused because nothing here suspends.
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if this body was started with a failed result.
        ResultKt.throwOnFailure(result);
        try {
            JalteZoVideoCompressionStatus compressionResult = JalteZoVideoCompressor.INSTANCE.performCompression(this.inputPath, this.outputPath, this.quality);
            // Resumes the waiting caller with the status as its success value.
            this.continuation.resumeWith(compressionResult);
        } catch (Exception e) {
            // Only Exception is caught. It is wrapped as a failure, so the suspended caller sees
            // it thrown at its await point.
            this.continuation.resumeWith(ResultKt.createFailure(e));
        }
        return Unit.INSTANCE;
    }
}
