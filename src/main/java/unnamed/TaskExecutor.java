/*
 * Singleton that forwards background posts, main-thread posts and the main-thread check to a
 * replaceable delegate, which starts as a DefaultTaskExecutor. The two static Executor wrappers
 * route each command through the singleton, so they follow whatever delegate is current.
 */
package unnamed;

import java.util.concurrent.Executor;

public class TaskExecutor extends BaseTaskExecutor {
    public static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            TaskExecutor.getInstance().postToMain(command);
        }
    };
    public static final Executor diskIoExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            TaskExecutor.getInstance().postToBackground(command);
        }
    };
    /**
     * Public and non-final, so the target of every forwarded call can be swapped at runtime; the
     * constructor sets it to defaultDelegate.
     */
    public BaseTaskExecutor delegate;
    public static volatile TaskExecutor instance = null;
    public BaseTaskExecutor defaultDelegate = new DefaultTaskExecutor();

    public static Executor getDiskIoExecutor() {
        return diskIoExecutor;
    }

    /**
     * The fast path skips the lock once the instance is set, and volatile makes the published
     * instance visible to other threads.
     */
    public static TaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (TaskExecutor.class) {
            if (instance == null) {
                instance = new TaskExecutor();
            }
        }
        return instance;
    }

    public TaskExecutor() {
        this.delegate = this.defaultDelegate;
    }

    @Override
    public void postToBackground(Runnable runnable) {
        this.delegate.postToBackground(runnable);
    }

    @Override
    public boolean isMainThread() {
        return this.delegate.isMainThread();
    }

    @Override
    public void postToMain(Runnable runnable) {
        this.delegate.postToMain(runnable);
    }
}
