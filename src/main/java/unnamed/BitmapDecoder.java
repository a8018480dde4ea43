package unnamed;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Decodes a bitmap from the given source.
 */
public interface BitmapDecoder {

  /**
   * Failures reading the source reach the caller as IOException.
   */
  Bitmap decode(BitmapSource reader) throws IOException;
}
