/*
 * Finds images for messages in a memory cache, then a disk cache, then the network. A disk hit is
 * copied into memory. load tells the callback at once when a cached image exists, and otherwise
 * starts an asynchronous fetch through a loader built on the same two caches and callback.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

public class BitmapLoader {
    public NetCacheUtils imageLoader;

    public MemoryCacheUtils memoryCache;
    public LocalCache diskCache;

    public NetCacheUtils.ImageCallback callback;

    public BitmapLoader(NetCacheUtils.ImageCallback callback) {
        this.callback = callback;

        memoryCache = MemoryCacheUtils.getInstance();
        diskCache = LocalCache.getInstance();

        imageLoader = NetCacheUtils.getInstance(diskCache, memoryCache);
        imageLoader.setListener(callback);
    }

    public void load(String url, RecommendMessage message) {
        if (getBitmap(url) != null) {
            // Only the message is passed on, so the callback has to look the image up again.
            callback.onImageLoaded(message);
        } else {
            imageLoader.loadAsync(url, message);
        }
    }

    public Bitmap getBitmap(String url) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            Log.d("MyBitmapUtils", "get bitmap from memory cache");
        } else {
            bitmap = diskCache.getBitmap(url);

            if (bitmap != null) {
                Log.d("MyBitmapUtils", "get bitmap from local cache");
                memoryCache.put(url, bitmap);
            }
        }

        return bitmap;
    }
}
