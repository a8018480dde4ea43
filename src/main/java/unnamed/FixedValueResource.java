/*
 * Wraps one non-null value as a resource with a size of one. Recycling does nothing, and the
 * resource class is the value's runtime class.
 */
package unnamed;

public class FixedValueResource<T> implements Resource<T> {
  public final T value;

  public FixedValueResource(T value) {
    this.value = Preconditions.checkNotNull(value);
  }

  @Override
  public Class<T> getResourceClass() {
    return (Class<T>) value.getClass();
  }

  @Override
  public final T get() {
    return value;
  }

  @Override
  public final int getSize() {
    return 1;
  }

  @Override
  public void recycle() {
    // We can't recycle T, so this is a no-op.
  }
}
