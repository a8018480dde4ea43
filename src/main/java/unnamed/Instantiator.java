package unnamed;

import java.lang.reflect.InvocationTargetException;

import org.jetbrains.annotations.ApiStatus;

/**
 * Creates instances of a type through its declared no-argument constructor.
 *
 * @param <T> the class to supply.
 */
@ApiStatus.Internal
public final class Instantiator<T> {

  public final Class<T> type;

  public Instantiator(Class<T> type) {
    this.type = type;
  }

  public static <T> Instantiator<T> of(Class<T> type) {
    return new Instantiator<>(type);
  }

  public T newInstance2()
    throws InstantiationException, IllegalAccessException,
    NoSuchMethodException, InvocationTargetException {
    // The type needs a no-argument constructor; it is not made accessible, so a non-public one can
    // throw IllegalAccessException.
    return this.type.getDeclaredConstructor().newInstance();
  }
}
