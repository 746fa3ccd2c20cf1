package device.probe;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;

/**
 * Runs a lookup on a worker thread and waits for it at most a time limit, so that a service that
 * hangs or throws costs the caller a failure value, not a crash.
 */
public final class TimeoutRunner {
    public static final long DEFAULT_TIMEOUT_MS = 1000L;

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "probe");
        thread.setDaemon(true);
        return thread;
    });

    public static Object run(final Function0 block) {
        return run(DEFAULT_TIMEOUT_MS, block);
    }

    /**
     * The block's value, or a kotlin.Result.Failure holding a TimeoutFailure when it takes longer
     * than timeoutMs, or a ProbeFailure with what it threw.
     */
    public static Object run(final long timeoutMs, final Function0 block) {
        Callable<Object> task = block::invoke;
        Future<Object> future = WORKERS.submit(task);
        try {
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            future.cancel(true);
            return ResultKt.createFailure(new TimeoutFailure(e));
        } catch (ExecutionException e) {
            return ResultKt.createFailure(new ProbeFailure(e.getCause(), 0));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return ResultKt.createFailure(new ProbeFailure(e, 0));
        }
    }
}
