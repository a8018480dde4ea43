package unnamed;

import java.util.concurrent.Callable;

/**
 * Hooks for creating and replacing schedulers through optional handlers.
 */
public final class SchedulerHooks {

    /**
     * The handlers are volatile so one installed on any thread is seen by all. Each method reads a
     * handler once into a local, so a concurrent change cannot swap it between the null check and
     * the call.
     */
    public volatile static ThrowingFunction<Callable<Scheduler3>, Scheduler3> initSchedulerHandler;

    public volatile static ThrowingFunction<Scheduler3, Scheduler3> schedulerHandler;

    /**
     * Calls a function with supplied param and wraps any thrown exception.
     * @param f the function to call.
     * @param param the parameter to supply. Can be null.
     * @param <T> the parameter type.
     * @param <R> the result type.
     * @return the result, can be null.
     */
    public static <T, R> R applyFunction(ThrowingFunction<T, R> f, T param) {
        try {
            return f.apply(param);
        } catch (Throwable ex) {
            // Any Throwable from the function is passed to wrapOrThrow and the result is thrown,
            // so no value is returned after a failure.
            throw ErrorReporter.wrapOrThrow(ex);
        }
    }

    /**
     * Applies a scheduler-returning function to the supplied callable and
     * checks that the result is non-null.
     * @param f the function to call.
     * @param s the parameter to supply to the function.
     * @return the result (non-null enforced)
     * @throws NullPointerException if the result is null
     */
    public static Scheduler3 applyInitHandler(ThrowingFunction<Callable<Scheduler3>, Scheduler3> f,
                                       Callable<Scheduler3> s) {
        // The init handler takes the place of calling s directly. Whether s is ever called is up
        // to the handler.
        Scheduler3 scheduler = applyFunction(f, s);
        // This null result is thrown directly, not through wrapOrThrow.
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduler;
    }

    /**
     * Calls a callable of Scheduler instance and returns it if not null; otherwise
     * throws a NPE.
     * @param s the callable to call
     * @return the non-null Scheduler instance
     * @throws NullPointerException if the callable returns null
     */
    public static Scheduler3 callAndCheckScheduler(Callable<Scheduler3> s) {
        try {
            // The null check sits inside the try, so its NullPointerException also goes through
            // wrapOrThrow.
            Scheduler3 scheduler = s.call();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable ex) {
            throw ErrorReporter.wrapOrThrow(ex);
        }
    }

    /**
     * Creates a Scheduler from the given Callable, passing it through the
     * init handler if one is installed.
     * @param s the Callable to call for a Scheduler instance
     * @return the Scheduler instance returned
     * @throws NullPointerException if the callable is null
     */
    public static Scheduler3 createScheduler(Callable<Scheduler3> s) {
        if (s == null) {
            throw new NullPointerException("scheduler == null");
        }
        // Without an installed init handler, the callable is simply called and its result
        // null-checked.
        ThrowingFunction<Callable<Scheduler3>, Scheduler3> f = initSchedulerHandler;
        if (f == null) {
            return callAndCheckScheduler(s);
        }
        return applyInitHandler(f, s);
    }

    /**
     * Passes the scheduler through the scheduler handler if one is installed.
     * @param s the default scheduler instance
     * @return the decorated/replaced scheduler instance
     * @throws NullPointerException if scheduler is null
     */
    public static Scheduler3 decorateScheduler(Scheduler3 s) {
        if (s == null) {
            throw new NullPointerException("scheduler == null");
        }
        ThrowingFunction<Scheduler3, Scheduler3> f = schedulerHandler;
        if (f == null) {
            // With no handler the same instance comes back. With one, the handler's result is
            // returned without a null check.
            return s;
        }
        return applyFunction(f, s);
    }
}
