/*
 * Creates daemon threads named with a prefix and a running number, using the AtomicLong superclass
 * as a thread-safe counter. The priority and the choice of thread class are fixed in the
 * constructor.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class RxThreadFactory extends AtomicLong implements ThreadFactory {
    private static final long serialVersionUID = -7789753024099756196L;
    public final String prefix;
    public final int priority;
    public final boolean customThreads;

    public RxThreadFactory(String prefix) {
        // Priority 5 is Thread.NORM_PRIORITY.
        this(prefix, 5, false);
    }

    public RxThreadFactory(String prefix, int priority) {
        this(prefix, priority, false);
    }

    public RxThreadFactory(String prefix, int priority, boolean customThreads) {
        this.prefix = prefix;
        this.priority = priority;
        this.customThreads = customThreads;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet starts at 1, so threads are named prefix-1, prefix-2 and so on.
        String name = this.prefix + '-' + incrementAndGet();
        Thread t = customThreads ? new NamedThread(r, name) : new Thread(r, name);
        // Thread.setPriority throws IllegalArgumentException for values outside 1 to 10.
        t.setPriority(this.priority);
        // Daemon threads do not keep the JVM running.
        t.setDaemon(true);
        return t;
    }

    @Override
    public String toString() {
        return "RxThreadFactory[" + this.prefix + "]";
    }

    public static final class NamedThread extends Thread {
        public NamedThread(Runnable run, String name) {
            super(run, name);
        }
    }
}
