package unnamed;

import com.lenovo.lasf.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Runs a task on a background thread named by the tag; executeWithTimeout waits at most the given
 * milliseconds and gives null on a timeout or a failure.
 */
public class AsyncTaskRunner {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final String tag;

    public AsyncTaskRunner(String tag) {
        this.tag = tag;
    }

    public void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public <T> T executeWithTimeout(Callable<T> callable, long timeOut) {
        Future<T> future = EXECUTOR.submit(callable);
        try {
            return future.get(timeOut, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            future.cancel(true);
            Log.w(tag, "task failed or timed out: " + e);
            return null;
        }
    }
}
