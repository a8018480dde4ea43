/*
 * Contract for a bitmap pool that gets and releases bitmaps, evicts the least recent one, and
 * describes or sizes entries.
 */
package unnamed;

import android.graphics.Bitmap;

public interface LruPoolStrategy {
    Bitmap get(int width, int height, Bitmap.Config config);
    void release(Bitmap object);
    Bitmap removeLeastRecent();
    String describeBitmap(Bitmap bitmap);
    int getAllocationSize(Bitmap bitmap);
    String createKey(int size, int height, Bitmap.Config bitmapConfig);
}
