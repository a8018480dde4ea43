package unnamed;

/**
 * Provides a contract for communicating a computational result along with supplementary operations.
 */
public interface Callback<T> {
  /**
   * Called when the operation was successfully completed and there is a result to get.
   */
  void onSuccess(T t);

  /**
   * Called when an uncaught exception was found while running the operation.
   */
  void onError(Throwable throwable);

  /**
   * Called when the operation has completed.
   */
  void onComplete();
}
