package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * App-wide background pool: one executor per Priority.
 */
public class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();
    private final ExecutorService high = Executors.newCachedThreadPool();
    private final ExecutorService normal = Executors.newFixedThreadPool(4);
    private final ExecutorService low = Executors.newSingleThreadExecutor();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    private ExecutorService pool(Priority priority) {
        if (priority == Priority.HIGH) {
            return high;
        }
        return priority == Priority.LOW ? low : normal;
    }

    public void execute(Priority priority, Runnable task) {
        pool(priority).execute(task);
    }

    public Future<?> submit(Priority priority, Runnable task) {
        return pool(priority).submit(task);
    }
}
