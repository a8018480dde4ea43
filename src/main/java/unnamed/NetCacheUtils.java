/*
 * Downloads an image over HTTP in an AsyncTask. When the download succeeds, it tells the listener
 * on the main thread and stores the bitmap in the disk and memory caches given when the shared
 * instance was first created. Callers get the instance through getInstance, register a listener
 * and then call loadAsync with a URL and the message to report. Failed downloads are only logged,
 * and the listener is not told.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 封装网络缓存工具类
 */

public class NetCacheUtils {

    private static final String TAG = "NetCacheUtils";

    public static volatile NetCacheUtils instance;

    public LocalCache diskCache;
    public MemoryCacheUtils memoryCache;
    public ImageCallback listener;


    public NetCacheUtils(LocalCache diskCache, MemoryCacheUtils memoryCache) {
        this.diskCache = diskCache;
        this.memoryCache = memoryCache ;
    }

    /**
     * Only the first call's caches are used; once the volatile instance exists, later arguments
     * are ignored.
     */
    public static  NetCacheUtils getInstance(LocalCache diskCache, MemoryCacheUtils memoryCache) {
        if (instance == null) {
            synchronized (NetCacheUtils.class) {
                if (instance == null) {
                    Log.i(TAG,"create NetCacheUtils instance: ");

                    instance = new NetCacheUtils(diskCache, memoryCache);
                }

            }
        }

        return instance;
    }

    /**
     * The first listener set is kept, and later calls have no effect.
     */
    public void setListener(ImageCallback listener){
        if(this.listener == null){
            this.listener = listener;
        }
    }

    public interface ImageCallback {
        void onImageLoaded(RecommendMessage rm);
    }

    /**
     * 读取输入流的全部数据
     */
    public static byte[] readStream(InputStream stream) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the stream in chunks of up to 1024 bytes until read returns -1 at the end; an
        // empty stream gives an empty array.
        while (true) {
            int len = stream.read(buffer);
            if (len == -1) {
                break;
            }
            out.write(buffer, 0, len);
        }
        out.close();
        return out.toByteArray();
    }

    /**
     * 方式一：根据URL下载图片
     * 参数一：图片网络地址
     * 返回值：bitmap图片
     */
    public final Bitmap downLoadBitmap(String url) {
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 5 seconds; the exception is caught below
            // and the method returns null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            conn.setRequestMethod("GET");

            // Any response code other than 200 falls through to return null.
            if (conn.getResponseCode() == 200) {
                InputStream stream = conn.getInputStream();
                //data大小恰好  就是stream的真实数据
                byte[] data = readStream(stream);
                stream.read(data);
                // decodeByteArray gives null when the bytes are not a decodable image, and that
                // null is what the method returns.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                return bitmap;
            }
        } catch (Exception e) {
            Log.d(TAG, "downLoadBitmap has a exception : "+e.getMessage());
        } finally {
            // The connection is closed on every path, whether the download succeeded or threw.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }


    public class DownloadTask extends AsyncTask<Object, Void, Bitmap> {
        public String url;
        public RecommendMessage target;

        @Override
        public Bitmap doInBackground(Object... params) {
            // params[0] must be the String URL and params[1] the RecommendMessage, in the order
            // loadAsync passes them; other types throw ClassCastException.
            url = (String) params[0];
            target = (RecommendMessage) params[1];
            return downLoadBitmap(url);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // Runs on the main thread. A null bitmap means the download failed, so the listener
            // and both caches are left untouched.
            if(result != null){
                Log.d(TAG, "get bitmap from net");
                listener.onImageLoaded(target);
                diskCache.put(url,result);
                memoryCache.put(url,result);
            }
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Each call starts a new task with the URL and the message as its two parameters.
     */
    public void loadAsync(String url, RecommendMessage rm) {
        new DownloadTask().execute(url, rm);
    }


}
