/*
 * A pool whose acquire and release run under one shared lock object, so only one thread at a time
 * can go through either method.
 */
package unnamed;

public class SynchronizedPool<T> extends BasePool<T> {

    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public boolean release(T element) {
        synchronized (lock) {
            return super.release(element);
        }
    }
}
