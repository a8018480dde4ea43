/*
 * Pooled wrapper that holds back recycling of the wrapped resource while locked. obtain takes an
 * instance from a pool of 20 and starts it locked; recycle while locked only records the request,
 * and unlock then performs it. A completed recycle recycles the wrapped resource and returns the
 * wrapper to the pool.
 */
package unnamed;

public final class LockedResource<Z> implements Resource<Z>, ObjectPools.Poolable {

    public static final ObjectPool<LockedResource<?>> POOL =
            ObjectPools.newPool(20,
new ObjectPools.Factory<LockedResource<?>>() {
                @Override
                public LockedResource<?> create() {
                    return new LockedResource<>();
                }
            });


    public final StateChecker stateVerifier = StateChecker.newInstance();
    public Resource<Z> resource;
    public boolean isLocked;
    public boolean isRecycled;


    @SuppressWarnings("unchecked")
    public static <Z> LockedResource<Z> obtain(Resource<Z> resource) {
        LockedResource<Z> result = (LockedResource<Z>) Checks.notNull(POOL.acquire());
        result.init(resource);
        return result;
    }

    public final void init(Resource<Z> toWrap) {
        isRecycled = false;
        isLocked = true;
        resource = toWrap;
    }

    @Override
    public int getSize() {
        return resource.getSize();
    }

    @Override
    public Class<Z> getResourceClass() {
        return resource.getResourceClass();
    }

    @Override
    public Z get() {
        return resource.get();
    }

    @Override
    public StateChecker getVerifier() {
        return stateVerifier;
    }

    @Override
    public synchronized void recycle() {
        stateVerifier.verify();
        isRecycled = true;

        // While locked, the request is only recorded and unlock completes it.
        if (!isLocked) {
            resource.recycle();
            reset();
        }
    }

    public synchronized void unlock() {
        stateVerifier.verify();
        if (!isLocked) {
            // A second unlock is rejected.
            throw new IllegalStateException("Already unlocked");
        }
        isLocked = false;
        if (isRecycled) {
            // Re-entering the synchronized recycle on the same thread works because Java monitors
            // are reentrant.
            recycle();
        }
    }

    public final void reset() {
        // The reference is dropped before release, so a pooled wrapper no longer holds the old
        // resource.
        resource = null;
        POOL.release(this);
    }

}
