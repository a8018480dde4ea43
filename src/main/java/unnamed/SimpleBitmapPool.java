package unnamed;

import android.graphics.Bitmap;

/**
 * A {@link BitmapPool} implementation that does not actually pool any
 * {@link Bitmap}s: it creates new ones on request and recycles the ones
 * handed back to it.
 */
public class SimpleBitmapPool implements BitmapPool {
  @Override
  public void trimMemory(int i) {

  }

  @Override
  public void clearMemory() { /* do nothing */}

  @Override
  public void put(Bitmap bmp) {
    // The bitmap is recycled immediately, so callers must not use it after handing it back.
    bmp.recycle();
  }

  @Override
  public Bitmap get(int width, int height, Bitmap.Config config) {
    // Every request allocates a fresh bitmap. obtain behaves the same way.
    return Bitmap.createBitmap(width, height, config);
  }

  @Override
  public Bitmap obtain(int width, int height, Bitmap.Config config) {
    return get(width, height, config);
  }
}
