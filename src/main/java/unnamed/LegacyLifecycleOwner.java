package unnamed;

/**
 * An interface that allows a {@link androidx.lifecycle.e} instance to be returned
 * by {@link #getLifecycle2}.
 */
@Deprecated
public interface LegacyLifecycleOwner extends LifecycleOwner {

  /**
   * Adds a second lifecycle accessor on top of LifecycleOwner.
   */
  androidx.lifecycle.e getLifecycle2();
}
