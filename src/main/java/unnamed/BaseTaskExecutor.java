package unnamed;

/** Runs tasks on the main thread or in the background. */
public abstract class BaseTaskExecutor {

  /**
   * Returns whether the calling thread is the main thread.
   */
  public abstract boolean isMainThread();

  /**
   * Executes runnable on MainThread.
   *
   * @param runnable Task to execute.
   */
  public abstract void postToMain(Runnable runnable);

  /**
   * Executes runnable on background thread.
   *
   * @param runnable Task to execute.
   */
  public abstract void postToBackground(Runnable runnable);

}
