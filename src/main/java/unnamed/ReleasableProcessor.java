/*
 * A visitor that can be released; by default closeAsync completes at once with a null result,
 * whatever its arguments.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public interface ReleasableProcessor extends NodeVisitor {
    void release();

    default ListenableFuture<Void> closeAsync(int timeoutMs, int flags) {
        return FutureUtils.immediateFuture(null);
    }
}
