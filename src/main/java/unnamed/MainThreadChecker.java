/*
 * Compares a thread id with the id of whichever thread loaded this class, so it identifies the
 * main thread only if the class was loaded there.
 */
package unnamed;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class MainThreadChecker implements LongFilter {

    // Id of the thread that loaded this class.
    public static final long mainThreadId = Thread.currentThread().getId();

    public static final MainThreadChecker instance = new MainThreadChecker();

    public static MainThreadChecker getInstance() {
        return instance;
    }

    @Override
    public boolean isMainThread(long threadId) {
        return mainThreadId == threadId;
    }
}
