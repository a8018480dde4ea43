/*
 * Process-wide Bitmap cache keyed by URL string. It is created lazily as a double-checked
 * singleton and bounded by bytes rather than by entry count.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

public class MemoryCacheUtils {
    public LruCache<String,Bitmap> cache;
    public static volatile MemoryCacheUtils instance;
    public MemoryCacheUtils(){
        long maxMemory = Runtime.getRuntime().maxMemory();
        // The budget is one eighth of the heap limit in bytes, so a 256 MB maxMemory gives 32 MB.
        // sizeOf reports each bitmap's byte count, so eviction uses the same unit.
        int cacheSize = (int) (maxMemory/8);
        cache = new LruCache<String,Bitmap>(cacheSize){
            @Override
            public int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }
    public static MemoryCacheUtils getInstance(){
        if(instance == null){
            synchronized (MemoryCacheUtils.class){
                if(instance == null){
                    Log.i("MemoryCacheUtils","create MemoryCacheUtils instance: ");
                    instance = new MemoryCacheUtils();
                }
            }
        }
        return instance;
    }

    public Bitmap get(String url){
        return cache.get(url);
    }

    public void put(String url,Bitmap bitmap){
        cache.put(url,bitmap);
    }
}
