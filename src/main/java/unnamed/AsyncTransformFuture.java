/*
 * Chains two asynchronous steps into one future: run() reads the input future's result, passes it
 * to the Transformer, which returns a second future, and completes this future with that second
 * future's outcome. resultFuture records the second future so cancel() can forward cancellation to
 * whichever stage is live. A one-slot queue carries cancel()'s interrupt flag to run() when
 * cancellation lands just after apply. A latch lets blocking get() calls wait until run() has
 * stored the second future or given up.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AsyncTransformFuture<I, O> extends FutureBase<O> implements Runnable {
    /**
     * function and inputFuture are both nulled in run()'s finally block; get() treats a null
     * inputFuture as "input stage already handled".
     */
    public Transformer<? super I, ? extends O> function;
    public ListenableFuture<? extends I> inputFuture;
    /**
     * Volatile because run() and the output listener write it while cancel() and get() read it
     * from other threads. It is null before apply, after the output completes, and after a
     * cancelled run discards it.
     */
    public volatile ListenableFuture<? extends O> resultFuture;
    /**
     * Holds at most one value: the mayInterruptIfRunning flag that a successful cancel() puts, and
     * that run() takes when it finds itself cancelled after calling apply.
     */
    public final BlockingQueue<Boolean> interruptQueue = new LinkedBlockingQueue(1);
    /**
     * Counted down exactly once, in run()'s finally, on every exit path. Until then get() cannot
     * know whether resultFuture has been published.
     */
    public final CountDownLatch latch = new CountDownLatch(1);

    public AsyncTransformFuture(Transformer<? super I, ? extends O> function, ListenableFuture<? extends I> inputFuture) {
        this.function = Preconditions2.checkNotNull(function);
        this.inputFuture = Preconditions2.checkNotNull(inputFuture);
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            I input;
            try {
                // A cancelled input cancels this future without interrupting. A failed input fails
                // it with the unwrapped cause.
                input = FutureUtils.getResult(this.inputFuture);
            } catch (CancellationException e) {
                cancel(false);
                return;
            } catch (ExecutionException e) {
                setException(e.getCause());
                return;
            }
            final ListenableFuture<? extends O> outputFuture = this.function.apply(input);
            // Published before the isCancelled check so a concurrent cancel() cannot miss it.
            // Either cancel() sees resultFuture and cancels it, or run() sees the cancelled state
            // below and cancels it itself.
            this.resultFuture = outputFuture;
            if (isCancelled()) {
                // isCancelled() being true means cancel() got past super.cancel and has put, or
                // will put, its flag. This take therefore waits only briefly and reuses the
                // caller's interrupt choice.
                outputFuture.cancel(takeUninterruptibly(this.interruptQueue).booleanValue());
                this.resultFuture = null;
                return;
            }
            // Copies the output's result, cancellation or failure into this future once the output
            // completes, then drops the reference so a later cancel() leaves the finished output
            // alone.
            outputFuture.addListener(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    try {
                        AsyncTransformFuture.this.set(FutureUtils.getResult(outputFuture));
                    } catch (CancellationException e) {
                        AsyncTransformFuture.this.cancel(false);
                    } catch (ExecutionException e) {
                        AsyncTransformFuture.this.setException(e.getCause());
                    } finally {
                        AsyncTransformFuture.this.resultFuture = null;
                    }
                }
            }, ListenerExecutors.getDefault());
        } catch (UndeclaredThrowableException e) {
            // Reports the wrapped cause rather than the wrapper when apply throws an
            // UndeclaredThrowableException.
            setException(e.getCause());
        } catch (Exception e) {
            setException(e);
        } catch (Error e) {
            setException(e);
        } finally {
            // Releases the input and function whatever the outcome. The latch is released last, so
            // get() waiters then see the final resultFuture value.
            this.inputFuture = null;
            this.function = null;
            this.latch.countDown();
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Only a cancel that the base class accepts forwards anything, so the flag is put at most
        // once per accepted cancel.
        if (super.cancel(mayInterruptIfRunning)) {
            // Put before cancelling the stages, so a run() that is about to observe isCancelled()
            // finds the flag ready to take.
            putUninterruptibly(this.interruptQueue, Boolean.valueOf(mayInterruptIfRunning));
            cancelQuietly(this.inputFuture, mayInterruptIfRunning);
            cancelQuietly(this.resultFuture, mayInterruptIfRunning);
            return true;
        }
        return false;
    }

    /**
     * Tolerates null because the stage fields are cleared as run() and the output listener finish.
     */
    public final void cancelQuietly(Future<?> future, boolean mayInterruptIfRunning) {
        if (future != null) {
            future.cancel(mayInterruptIfRunning);
        }
    }

    /**
     * Retries put() after each interrupt and re-asserts the thread's interrupt status once the put
     * succeeds, or before rethrowing any other Throwable.
     */
    public final <E> void putUninterruptibly(BlockingQueue<E> queue, E element) {
        boolean interrupted = false;
        while (true) {
            try {
                queue.put(element);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            } catch (Throwable th) {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                throw th;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    @Override // java.util.concurrent.Future
    public O get() throws InterruptedException, ExecutionException {
        // Waits on each stage in order, input, then run()'s setup, then output, so failures of a
        // stage surface from that stage's own get(); the final result is then read from the base
        // class.
        if (!isDone()) {
            ListenableFuture<? extends I> localInputFuture = this.inputFuture;
            if (localInputFuture != null) {
                localInputFuture.get();
            }
            this.latch.await();
            ListenableFuture<? extends O> localOutputFuture = this.resultFuture;
            if (localOutputFuture != null) {
                localOutputFuture.get();
            }
        }
        return super.get();
    }

    @Override // java.util.concurrent.Future
    public O get(long timeout, TimeUnit unit) throws TimeoutException, ExecutionException, InterruptedException {
        // Converts the timeout to nanoseconds once and subtracts the time spent in each wait, so
        // the three waits share one budget. For example, 2 SECONDS becomes 2,000,000,000 ns; if
        // the input takes 0.5 s, 1,500,000,000 ns remain for the latch and output.
        if (!isDone()) {
            TimeUnit nanoUnit = TimeUnit.NANOSECONDS;
            if (unit != nanoUnit) {
                timeout = nanoUnit.convert(timeout, unit);
                unit = TimeUnit.NANOSECONDS;
            }
            ListenableFuture<? extends I> localInputFuture = this.inputFuture;
            if (localInputFuture != null) {
                long start = System.nanoTime();
                localInputFuture.get(timeout, unit);
                // Math.max keeps a zero or negative elapsed reading from enlarging the remaining
                // budget.
                timeout -= Math.max(0L, System.nanoTime() - start);
            }
            long start2 = System.nanoTime();
            if (!this.latch.await(timeout, unit)) {
                throw new TimeoutException();
            }
            timeout -= Math.max(0L, System.nanoTime() - start2);
            ListenableFuture<? extends O> localOutputFuture = this.resultFuture;
            if (localOutputFuture != null) {
                localOutputFuture.get(timeout, unit);
            }
        }
        return super.get(timeout, unit);
    }

    /**
     * Same pattern as putUninterruptibly: keeps taking through interrupts and restores the
     * interrupt status before returning or rethrowing.
     */
    public final <E> E takeUninterruptibly(BlockingQueue<E> queue) {
        boolean interrupted = false;
        while (true) {
            try {
                E take = queue.take();
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                return take;
            } catch (InterruptedException e) {
                interrupted = true;
            } catch (Throwable th) {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                throw th;
            }
        }
    }
}
