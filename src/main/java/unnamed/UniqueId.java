/*
 * Serializable holder of a mutable long whose toString gives the decimal number, e.g. 42 becomes
 * "42".
 */
package unnamed;

import java.io.Serializable;

public final class UniqueId implements Serializable {
  public long value;

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
