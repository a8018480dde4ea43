package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Disk cache of downloaded bitmaps (BitmapLoader, NetCacheUtils): one PNG file per URL in the
 * app's cache folder, named by the URL's hash code.
 */
public class LocalCache {
    public static LocalCache instance;
    public File dir;

    public LocalCache() {
        dir = new File(AppContext.getContext().getCacheDir(), "bitmap_cache");
    }

    public static synchronized LocalCache getInstance() {
        if (instance == null) {
            instance = new LocalCache();
        }
        return instance;
    }

    public File fileOf(String url) {
        return new File(dir, Integer.toHexString(url.hashCode()));
    }

    public Bitmap getBitmap(String url) {
        File file = fileOf(url);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void put(String url, Bitmap bitmap) {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(fileOf(url))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.w("LocalCache", "can not save " + url, e);
        }
    }
}
