package com.jaltezo.common.transcoder.compressor;

import com.jaltezo.common.log.LogKt;

import gd.e1_2;
import gd.g_2;
import gd.n_2;
import gd.p0_2;

import lc.d_2;

import mc.b_2;
import mc.c_2;

import nc.h_2;

/**
 * Singleton. Each compressVideo entry point only logs and picks the quality value passed to
 * VideoController.convertVideo.
 */
public final class JalteZoVideoCompressor {
    public static final JalteZoVideoCompressor INSTANCE = new JalteZoVideoCompressor();

    private static final String TAG = JalteZoVideoCompressor.class.getSimpleName();

    private JalteZoVideoCompressor() {}

    /**
     * The result reaches the caller only through cancellableContinuation, which CompressTask
     * resumes with a status or with the thrown exception.
     */
    private final Object compressVideo(final String inputPath, final String outputPath, final int quality, d_2<? super JalteZoVideoCompressionStatus> continuation) {
        n_2 cancellableContinuation = new n_2(b_2.b(continuation), 1);
        cancellableContinuation.A();
        g_2.d(p0_2.a(e1_2.b()), null, null, new CompressTask(inputPath,outputPath,quality, cancellableContinuation, null), 3, null);
        Object result = cancellableContinuation.x();
        if (result == c_2.c()) {
            h_2.c(continuation);
        }

        return result;
    }

    /**
     * Returns Failed when no VideoController instance exists or when convertVideo returns null or
     * an empty path; otherwise returns Completed with that path. Exceptions from convertVideo are
     * not caught here. Progress is discarded through ProgressIgnorer.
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
        return convertedPath == null || convertedPath.length() == 0
                ? JalteZoVideoCompressionStatus.Failed.INSTANCE
                : new JalteZoVideoCompressionStatus.Completed(convertedPath);
    }

    public final Object compressVideoHigh( String inputPath,  String outputPath, d_2<? super JalteZoVideoCompressionStatus> continuation) {
        LogKt.TraceLog(TAG,"compressVideoHigh");
        return compressVideo(
                inputPath,
                outputPath,
                2,
                continuation);
    }

    public final Object compressVideoLow( String inputPath,  String outputPath, d_2<? super JalteZoVideoCompressionStatus> continuation) {
        LogKt.TraceLog(TAG,"compressVideoLow");
        return compressVideo(inputPath, outputPath, 3, continuation);
    }

    public final Object compressVideoMedium( String inputPath,  String outputPath, d_2<? super JalteZoVideoCompressionStatus> continuation) {
        LogKt.TraceLog(TAG,"compressVideoMedium");
        return compressVideo(
                inputPath,
                outputPath,
                2,
                continuation);
    }

    public final Object compressVideoSD( String inputPath,  String outputPath, d_2<? super JalteZoVideoCompressionStatus> continuation) {
        LogKt.TraceLog(TAG,"compressVideoSD");
        return compressVideo(inputPath, outputPath, 4, continuation);
    }
}
