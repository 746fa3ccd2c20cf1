package com.jaltezo.sdk.journey.vision;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.vision.common.InputImage;
import com.jaltezo.common.log.LogKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Base for ML Kit processors: subclasses supply detectInImage, and every frame's task gets timing
 * statistics and failure logging. Listeners run on the main thread through gatedExecutor, so after
 * close() pending callbacks are dropped.
 */
public abstract class MlProcessorBase<T> {
    @NonNull
    public final SerialExecutor gatedExecutor = new SerialExecutor(TaskExecutors.MAIN_THREAD);
    public int frameCount;
    public long totalElapsed;
    public long maxElapsed;
    /**
     * Starts at Long.MAX_VALUE so the first frame's time becomes the minimum.
     */
    public long minElapsed = Long.MAX_VALUE;
    public double averageMs;

    private static final String TAG = "MLProcessorBase";

    public abstract Task<T> detectInImage(InputImage image);

    /**
     * Reopens the gate. Subclasses create their detector before calling this.
     */
    public void open() {
        this.gatedExecutor.closed.set(false);
    }

    /**
     * Closes and opens again: a new detector, and the statistics cleared.
     */
    public void reset() {
        this.close();
        this.open();
    }

    @NonNull
    public Task<T> processFrame(@NonNull InputImage image) {
        Intrinsics.checkNotNullParameter(image, "image");
        return this.trackTiming(this.detectInImage(image));
    }

    public void close() {
        // Gate closes before the reset, so callbacks queued but not yet run are dropped instead of
        // updating the cleared statistics.
        this.gatedExecutor.closed.set(true);
        this.frameCount = 0;
        this.totalElapsed = 0L;
        this.maxElapsed = 0L;
        this.minElapsed = Long.MAX_VALUE;
        this.averageMs = 0.0;
    }

    /**
     * Track the processing time of the detector.
     *
     * @param task the detector task being processed
     * @return the task with the timing and failure listeners attached
     */
    public final Task<T> trackTiming(Task<T> task) {
        // The clock starts after detectInImage has already started the task. The figure also includes
        // the wait for the main-thread callback.
        long startTime = SystemClock.elapsedRealtime();

        TimingCallback timingCallback = new TimingCallback(startTime, this);

        Task<T> trackedTask = task
                .addOnSuccessListener(gatedExecutor, result -> timingCallback.invoke(result))
                        .addOnFailureListener(this.gatedExecutor, MlProcessorBase::logFailure);
        Intrinsics.checkNotNullExpressionValue(trackedTask, "addOnFailureListener(...)");
        return trackedTask;
    }

    public static void logFailure(Exception e) {
        Intrinsics.checkNotNullParameter(e, "e");
        LogKt.TraceLog(TAG, "Exception thrown while processing frame " + e.getLocalizedMessage() + "!");
        e.printStackTrace();
    }

    // Updates the frame count and the elapsed-time statistics after a successful frame
    public static final class TimingCallback extends Lambda<Unit> implements Function1<Object, Unit> {

        public final MlProcessorBase<?> processor;
        public final long startTime;

        public TimingCallback(long startTime, MlProcessorBase<?> processor) {
            super(1);
            this.startTime = startTime;
            this.processor = processor;
        }

        @Override
        public Unit invoke(Object result) {
            // elapsedRealtime is monotonic, so wall-clock changes do not skew timings.
            long elapsedTime = android.os.SystemClock.elapsedRealtime() - this.startTime;
            this.processor.frameCount++;
            processor.totalElapsed = processor.totalElapsed + elapsedTime;
            processor.maxElapsed = Math.max(elapsedTime, processor.maxElapsed);
            processor.minElapsed = Math.min(elapsedTime, processor.minElapsed);
            // Locale.US forces a dot separator so parseDouble can read the text back.
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat format = new DecimalFormat("#.##", symbols);
            // frameCount is at least 1 here. For example, 100 ms over 3 frames is 33.333…, stored
            // as 33.33.
            double averageMs = (double)processor.totalElapsed / processor.frameCount;
            String formatted = format.format(averageMs);
            Intrinsics.checkNotNullExpressionValue(formatted, "format(...)");
            processor.averageMs = Double.parseDouble(formatted);
            return Unit.INSTANCE;
        }
    }
}
