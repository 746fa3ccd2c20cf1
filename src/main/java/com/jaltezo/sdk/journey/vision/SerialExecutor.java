/*
 * Forwards commands to a delegate executor but drops them while a shared closed flag is set. The
 * flag is checked twice: execute skips submission when already closed, and runIfOpen rechecks when
 * the delegate finally runs the command, so work queued before close() is discarded.
 * MlProcessorBase sets and clears the flag in close() and open().
 */
package com.jaltezo.sdk.journey.vision;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An {@link Executor} that forwards commands to a delegate and drops them once it is closed.
 */
public final class SerialExecutor implements Executor {

    public final AtomicBoolean closed;
    @NonNull
    public final Executor delegate;

    public static void runIfOpen(SerialExecutor executor, Runnable command) {
        Intrinsics.checkNotNullParameter(executor, "executor");
        Intrinsics.checkNotNullParameter(command, "$command");
        if (!executor.closed.get()) {
            command.run();
        }
    }

    @Override
    public void execute(@NonNull Runnable command) {
        Intrinsics.checkNotNullParameter(command, "command");
        if (!this.closed.get()) {
            this.delegate.execute(() -> runIfOpen(this, command));
        }
    }

    public SerialExecutor(@NonNull Executor executor) {
        Intrinsics.checkNotNullParameter(executor, "executor");
        this.delegate = executor;
        // A fresh AtomicBoolean is false, so the executor starts open.
        this.closed = new AtomicBoolean();
    }
}
