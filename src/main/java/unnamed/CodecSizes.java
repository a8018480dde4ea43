package unnamed;

import android.util.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up sizes for a key through the registered {@link SizeProvider2}.
 */
public class CodecSizes {
  public final String mimeType;

  public CodecSizes(String mimeType) {
    this.mimeType = mimeType;
  }

  /**
   * depth is passed to the provider unchanged.
   */
  public List<Size> getSupportedSizes(int depth) {
    SizeProvider2 provider = ServiceLocator.get(SizeProvider2.class);
    // With no registered provider, the result is an empty list, never null.
    if (provider == null) {
      return new ArrayList<Size>();
    }
    return provider.getSupportedSizes(mimeType, depth);
  }
}
