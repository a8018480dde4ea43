package unnamed;

/**
 * A callback notified when the work for a target succeeds or fails.
 */
public interface CaptureListener {

    /**
     * Called when the work for the target has completed.
     *
     * @param target                  The target the work completed for.
     * @param key                     The key identifying the work.
     * @param requestThreadAssociated The produced result.
     */
    void notifySuccess(Target<?> target, CacheKeyable key, Result<?> requestThreadAssociated);

    /**
     * Called when the work for the target did not complete normally.
     *
     * @param target The target the work failed for.
     * @param key    The key identifying the work.
     */
    void notifyFailure(Target<?> target, CacheKeyable key);
}
