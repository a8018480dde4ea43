/*
 * Returns the size from a located SizeSource, or null when none was found.
 */
package unnamed;

import android.util.Size;

public class SizeProvider {
  public final SizeSource provider =  ServiceLocator.get(SizeSource.class);

  public Size getSize() {
    return provider != null ? provider.getSize() : null;
  }
}
