package unnamed;

/**
 * A {@link SingleValueHolder} holding a {@link Runnable}, which it runs in {@link #onValue}.
 */
public final class RunnableDisposable extends SingleValueHolder<Runnable> {
  /**
   * Kept fixed so that serialized instances stay compatible.
   */
  private static final long serialVersionUID = -8219729196779211169L;

  public RunnableDisposable(Runnable runnable) {
    super(runnable);
  }
  
  @Override
  public void onValue(Runnable value) {
    value.run();
  }
  
  @Override
  public String toString() {
    // Reports the disposed state together with the held Runnable.
    return "RunnableDisposable(disposed=" + isDisposed() + ", " + get() + ")";
  }
}
