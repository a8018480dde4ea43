package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps encoders by the data class they handle; the first entry whose class is
 * assignable from the requested one is returned.
 */
public class EncoderRegistry {
  public final List<EncoderEntry<?>> entries = new ArrayList<>();

  /**
   * Appends, so entries registered earlier are checked first.
   */
  public synchronized <Data> void register(Class<Data> dataClass, Encoder<Data> encoder) {
    entries.add(new EncoderEntry<>(dataClass, encoder));
  }

  @SuppressWarnings("unchecked")
  public synchronized <T> Encoder<T> getEncoder(Class<T> dataClass) {
    final int size = entries.size();
    for (int i = 0; i < size; i++) {
      EncoderEntry<?> entry = entries.get(i);
      if (entry.matches(dataClass)) {
        return (Encoder<T>) entry.encoder;
      }
    }

    return null;
  }

  public static final class EncoderEntry<T> {
    public final Class<T> type;
    public final Encoder<T> encoder;

    public EncoderEntry(Class<T> type, Encoder<T> encoder) {
      this.type = type;
      this.encoder = encoder;
    }

    public boolean matches(Class<?> dataClass) {
      return type.isAssignableFrom(dataClass);
    }
  }
}
