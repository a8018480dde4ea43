/*
 * Hands out one shared Resource to one holder at a time. The caller that flips initialized from
 * false to true gets the cached instance, created lazily, while callers that arrive before
 * release() each get a fresh, uncached one.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CachedProvider {
    public final ResourceFactory provider;
    // set while the cached instance is handed out
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public volatile Resource cached;

    public CachedProvider(ResourceFactory provider) {
        this.provider = provider;
    }

    public Resource get() {
        prepare();
        return getOrCreate(initialized.compareAndSet(false, true));
    }

    public void prepare() {
        provider.checkState();
    }

    public final Resource getOrCreate(boolean lock) {
        return lock
                ? (cached == null ? (cached = create()) : cached)
                : create();
    }

    public final Resource create() {
        return provider.create(key());
    }

    public abstract String key();

    /**
     * Only releasing the cached instance clears the flag, and the cached object itself stays for
     * the next holder.
     */
    public void release(Resource node) {
        if (node == cached) {
            initialized.set(false);
        }
    }
}
