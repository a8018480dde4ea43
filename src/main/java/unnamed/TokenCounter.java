/*
 * Lazily created singleton, using double-checked locking on a volatile field, that hands out
 * increasing integer tokens persisted under "token" in preferences.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public class TokenCounter {
    public AtomicInteger counter = new AtomicInteger(0);
    public static volatile TokenCounter instance = null;

    public static TokenCounter getInstance() {
        if (instance == null) {
            synchronized (TokenCounter.class) {
                if (instance == null) {
                    instance = new TokenCounter();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized, so reload, increment and store run as one step. A stored value replaces the
     * in-memory count, and at 1073741822 the count restarts: a stored 1073741822 returns 1.
     */
    public synchronized int nextToken() {
        int c = PrefsUtil.getInt(AppContext.getContext(), "token", -1);
        if (c != -1) {
            this.counter.set(PrefsUtil.getInt(AppContext.getContext(), "token", -1));
        }
        // start again from zero once the limit is reached
        if (this.counter.get() >= 1073741822) {
            this.counter.set(0);
        }
        int addAndGet = this.counter.addAndGet(1);
        PrefsUtil.putInt(AppContext.getContext(), "token", addAndGet);
        return addAndGet;
    }
}
