package unnamed;

import com.lenovo.lasf.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url into a file on a thread of its own (the news feed, the app update). The listener
 * hears the number of bytes written so far, then onFinished once the whole file is there. A failed
 * download is logged and its partial file removed; onFinished is not called.
 */
public class FeedDownloader {
    private static final String TAG = "FeedDownloader";

    public interface DownloadListener {
        void onProgress(int percent);

        void onFinished();
    }

    public static void download(final String url, final String path, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        conn.disconnect();
                        throw new java.io.IOException("HTTP " + code);
                    }
                    File dir = file.getParentFile();
                    if (dir != null) {
                        dir.mkdirs();
                    }
                    int total = 0;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            total += n;
                            if (listener != null) {
                                listener.onProgress(total);
                            }
                        }
                    } finally {
                        conn.disconnect();
                    }
                    if (listener != null) {
                        listener.onFinished();
                    }
                } catch (Exception e) {
                    Log.w(TAG, "download " + url + " failed: " + e);
                    file.delete();
                }
            }
        }, TAG).start();
    }
}
