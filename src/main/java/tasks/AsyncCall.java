/*
 * Wraps a Callable so it runs later on a single static daemon thread. Nothing runs until subscribe
 * or thenAccept queues it, and each such call queues one more run of the same callable. An
 * exception from the callable goes to onError and skips onSuccess.
 */
package tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import core.Logger;

/**
 * A call run on the one shared background thread. Calls run one at a time, in the order they were
 * started, and their callbacks run on that thread.
 */
public final class AsyncCall<T> {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "survey-async");
        // A daemon thread, so queued work does not keep the JVM alive.
        thread.setDaemon(true);
        return thread;
    });
    private static final Logger LOGGER = new Logger();

    private final Callable<T> callable;

    private AsyncCall(Callable<T> callable) {
        this.callable = callable;
    }

    public static <T> AsyncCall<T> fromCallable(Callable<T> callable) {
        return new AsyncCall<>(callable);
    }

    /** Failures are logged. */
    public void thenAccept(Consumer<T> onSuccess) {
        subscribe(onSuccess, LOGGER::logError);
    }

    public void subscribe(Consumer<T> onSuccess, Consumer<Throwable> onError) {
        EXECUTOR.execute(() -> {
            T result;
            try {
                result = callable.call();
            } catch (Exception e) {
                onError.accept(e);
                return;
            }
            onSuccess.accept(result);
        });
    }
}
