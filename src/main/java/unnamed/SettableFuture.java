package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * A {@link ListenableFuture} that can be set via {@link #set(Object)}, {@link #setException(Throwable)}
 * or {@link #setFuture(ListenableFuture)}.
 */
public final class SettableFuture<V> extends BaseFuture<V> {
  /**
   * Creates a new, unset {@code SettableFuture}.
   */
  public static <V> SettableFuture<V> create() {
    // Each call returns a separate, unset future; there is no shared instance.
    return new SettableFuture<>();
  }

  /**
   * These setters only delegate to BaseFuture and pass its boolean result back unchanged.
   */
  @Override
  public boolean set(V value) {
    return super.set(value);
  }

  @Override
  public boolean setException(Throwable throwable) {
    return super.setException(throwable);
  }

  @Override
  public boolean setFuture(ListenableFuture<? extends V> future) {
    return super.setFuture(future);
  }


}
