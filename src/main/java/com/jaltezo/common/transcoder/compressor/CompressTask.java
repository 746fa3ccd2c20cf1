package com.jaltezo.common.transcoder.compressor;

import gd.m_2;

import hc.j_2;
import hc.k_2;
import hc.t;

import lc.d_2;

import mc.c_2;

import nc.f_2;
import nc.l_2;

import vc.p_2;

/**
 * Holds the inputs of one compression and resumes continuation once with its outcome.
 */
@f_2(
        c = "com.jaltezo.common.transcoder.compressor.JalteZoVideoCompressor$compressVideo$2$1",
        f = "JalteZoVideoCompressor.kt",
        l = {},
        m = "invokeSuspend")
public final class CompressTask extends l_2 implements p_2 {
     public final m_2<JalteZoVideoCompressionStatus> continuation;
     public final String inputPath;
     public final String outputPath;
     public final int quality;

    public CompressTask(
             String inputPath,
             String outputPath,
            int quality,
             m_2<? super JalteZoVideoCompressionStatus> continuation,
             d_2<? super CompressTask> completion) {
        super(2, (d_2) completion);
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.quality = quality;
        this.continuation = (m_2<JalteZoVideoCompressionStatus>) continuation;
    }

    // Builds a new task with the same inputs, bound to completion; value is not used.
    public final d_2 create(Object value, d_2 completion) {
        CompressTask task = new CompressTask(this.inputPath, this.outputPath, this.quality, this.continuation, completion);
        return (d_2) task;
    }

    public Object invoke(Object p1, Object p2) {
        return ((CompressTask)this.create(p1, (d_2)p2)).invokeSuspend(t.a);
    }

    // Failures from performCompression go to continuation as an exception result instead of being
    // thrown, so the caller suspended in compressVideo is resumed. Only Exception is caught; an
    // Error escapes without resuming it.
    public final Object invokeSuspend(Object result) {
        c_2.c();
        k_2.b(result);
        try {
            JalteZoVideoCompressionStatus compressionResult = JalteZoVideoCompressor.INSTANCE.performCompression(this.inputPath, this.outputPath, this.quality);
            this.continuation.resumeWith(j_2.a(compressionResult));
        } catch (Exception e) {
            this.continuation.resumeWith(j_2.a(k_2.a(e)));
        }
        return t.a;
    }
}
