package com.lenovo.menu_assistant.base.lv_util;

import com.lenovo.lasf.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET for the map services: the body as UTF-8 text, or null on any failure.
 */
public class HttpUrlConnectionUtil {
    private static final String TAG = "HttpUrlConnectionUtil";

    public static String requestByGet(String urlPath) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlPath).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "requestByGet: http " + conn.getResponseCode());
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.w(TAG, "requestByGet error: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
