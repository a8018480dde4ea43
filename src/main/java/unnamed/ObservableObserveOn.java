/*
 * Re-delivers an upstream Observable's items and terminal signal to the downstream observer on a
 * scheduler worker. For the immediate scheduler it subscribes the observer directly. Otherwise
 * ObserveOnSubscriber receives the signals, keeps items in a queue (its own, or the upstream's
 * when fusion is accepted) and schedules itself on the worker. An inherited atomic counter lets
 * only one drain run at a time, and signals that arrive during a drain cause another pass.
 */
package unnamed;

public final class ObservableObserveOn<T> extends SourceObservable<T, T> {
    public final Scheduler3 scheduler;
    public final boolean delayError;
    public final int bufferSize;

    public ObservableObserveOn(ObservableSource<T> source, Scheduler3 scheduler, boolean delayError, int bufferSize) {
        super(source);
        this.scheduler = scheduler;
        this.delayError = delayError;
        this.bufferSize = bufferSize;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        // No thread hop is needed, so the wrapper is skipped.
        if (scheduler instanceof ImmediateScheduler) {
            source.subscribe(observer);
        } else {
            Scheduler3.Worker w = scheduler.createWorker();

            source.subscribe(new ObserveOnSubscriber<>(observer, w, delayError, bufferSize));
        }
    }

    public static final class ObserveOnSubscriber<T> extends AtomicDrainBase<T>
            implements Observer<T>, Runnable
    {
        private static final long serialVersionUID = 6576896619930983584L;

        public final Observer<? super T> downstream;

        public final Scheduler3.Worker worker;

        public final boolean delayError;

        public final int prefetch;

        public SimpleQueue<T> queue;

        public Disposable upstream;

        public Throwable error;

        public volatile boolean cancelled;

        public volatile boolean done;

        public int sourceMode;

        public boolean outputFused;

        public ObserveOnSubscriber(Observer<? super T> actual, Scheduler3.Worker worker, boolean delayError, int prefetch) {
            this.downstream = actual;
            this.worker = worker;
            this.delayError = delayError;
            this.prefetch = prefetch;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (SubscriptionHelper.validate(this.upstream, d)) {
                this.upstream = d;

                if (d instanceof FuseableSource) {
                    @SuppressWarnings("unchecked")
                    FuseableSource<T> qs = (FuseableSource<T>) d;

                    // Asks for any fusion mode: a reply of 1 means synchronous, 2 means
                    // asynchronous, and anything else falls through to a private queue.
                    int m = qs.requestFusion(7);

                    // synchronous fusion: the fused queue already holds every item
                    if (m == 1) {
                        sourceMode = m;
                        queue = qs;
                        done = true;

                        // downstream.onSubscribe runs before the first schedule so the downstream
                        // can call requestFusion, which sets outputFused and so decides which
                        // drain run() picks.
                        downstream.onSubscribe(this);

                        schedule();
                        return;
                    }
                    // asynchronous fusion
                    if (m == 2) {
                        sourceMode = m;
                        queue = qs;

                        // In asynchronous mode the upstream later calls onNext only to signal that
                        // its queue has items, so nothing is scheduled until then.
                        downstream.onSubscribe(this);

                        return;
                    }
                }

                // Unbounded, grown in chunks of prefetch: no backpressure holds the upstream back.
                queue = new SpscLinkedArrayQueue<T>(prefetch);

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // In asynchronous fusion the value is not offered, because the upstream queue already
            // holds it; the call only triggers a drain.
            if (sourceMode != 2) {
                queue.offer(t);
            }
            schedule();
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // A second terminal error cannot reach the downstream, so it goes to
                // PluginHooks.onError instead.
                PluginHooks.onError(t);
                return;
            }
            // error is written before the volatile done, so a drain that reads done as true also
            // sees the error.
            error = t;
            done = true;
            schedule();
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            schedule();
        }

        public void drainOutput() {
            int missed = 1;

            for (; ; ) {
                if (cancelled){
                    return;
                }

                boolean d = done;
                Throwable e = error;

                // Without delayError, a stored error is emitted at once, even if the downstream
                // has not polled every queued item yet.
                if (!delayError && d && e != null){
                    cancelled = true;
                    downstream.onError(error);
                    worker.cancel();
                    return;
                }

                // In output-fused mode the downstream polls the queue itself; this null onNext
                // only tells it that items or a terminal state may be available.
                downstream.onNext(null);

                if (d) {
                    cancelled = true;
                    e = error;
                    if (e != null) {
                        downstream.onError(e);
                    } else {
                        downstream.onComplete();
                    }
                    worker.cancel();
                    return;
                }

                // Subtracts the passes already handled. If two schedule calls came during this
                // pass, the counter is 3, this leaves 2 and loops once more, and the next pass
                // reaches 0 and exits.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        public void drainAsync() {

            final SimpleQueue<T> q = queue;
            final Observer<? super T> observer = downstream;

            int missed = 1;

            for (; ; ) {

                if (checkTerminated(done, q.isEmpty(), observer)) {
                    return;
                }

                for (; ; ) {

                    // done is read before poll: if it was already true and poll then returns null,
                    // no further item can arrive, so the sequence may end.
                    boolean d = done;
                    T v;

                    try {
                        v = q.poll();
                    } catch (Throwable ex) {
                        ErrorReporter.throwIfFatal(ex);
                        cancelled = true;
                        upstream.cancel();
                        q.clear();
                        observer.onError(ex);
                        worker.cancel();
                        return;
                    }

                    boolean empty = v == null;

                    if (checkTerminated(d, empty, observer)) {
                        return;
                    }

                    if (empty) {
                        break;
                    }

                    observer.onNext(v);
                }

                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        public void schedule() {
            // Only the call that moves the counter from 0 starts a drain on the worker; later
            // calls just raise the count for the running drain to pick up.
            if (getAndIncrement() == 0) {
                worker.schedule(this);
            }
        }

        @Override
        public void run() {
            if (outputFused) {
                drainOutput();
            } else {
                drainAsync();
            }
        }

        public boolean checkTerminated(boolean d, boolean empty, Observer<? super T> observer) {
            if (cancelled) {
                queue.clear();
                return true;
            }
            if (d) {
                Throwable e = error;
                // With delayError, termination waits until the queue is empty. Without it, an
                // error ends at once and clears the queue, while completion still waits for an
                // empty queue.
                if (delayError) {
                    if (empty) {
                        cancelled = true;
                        if (e != null) {
                            observer.onError(e);
                        } else {
                            observer.onComplete();
                        }
                        worker.cancel();
                        return true;
                    }
                } else {
                    if (e != null) {
                        cancelled = true;
                        queue.clear();
                        observer.onError(e);
                        worker.cancel();
                        return true;
                    } else if (empty) {
                        cancelled = true;
                        observer.onComplete();
                        worker.cancel();
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public int requestFusion(int mode) {
            // Only asynchronous output fusion is accepted; a request without bit 2 gets 0 and
            // normal onNext delivery.
            if ((mode & 2) != 0) {
                outputFused = true;
                return 2;
            }
            return 0;
        }

        @Override
        public T poll() throws Throwable {
            return queue.poll();
        }

        @Override
        public boolean isEmpty() {
            return queue.isEmpty();
        }

        @Override
        public void clear() {
            queue.clear();
        }

        @Override
        public void cancel() {
            if (!cancelled) {
                cancelled = true;
                upstream.cancel();
                worker.cancel();

                // When no drain is running, taking the counter here lets this call clear the queue
                // and stops schedule from starting another drain. A running drain sees cancelled
                // and clears the queue in checkTerminated. In output-fused mode the queue is not
                // cleared here.
                if (!outputFused && getAndIncrement() == 0) {
                    queue.clear();
                }
            }
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
