package com.lenovo.menu_assistant.base.lv_util;

import com.lenovo.lasf.util.IOOperationUtil;
import com.lenovo.lasf.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP for the map services and the assistant's servers: GET and POST with the answer's body
 * as UTF-8 text.
 */
public class HttpUrlConnectionUtil {
    private static final String TAG = "HttpUrlConnectionUtil";

    /** The body as UTF-8 text, or null on any failure. */
    public static String requestByGet(String urlPath) {
        HttpURLConnection conn = null;
        try {
            // Spoken words in the address go percent-encoded (UTF-8), as the device's connection sends them.
            StringBuilder url = new StringBuilder();
            for (byte b : urlPath.getBytes("UTF-8")) {
                url.append(b > ' ' ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "requestByGet: http " + conn.getResponseCode());
                return null;
            }
            return readText(conn);
        } catch (Exception e) {
            Log.w(TAG, "requestByGet error: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** POSTs the body, of the given content type, and returns the answer; authorization may be null. */
    public static String requestByPost(String urlPath, String contentType, String body, String authorization)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(urlPath).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            if (authorization != null) {
                conn.setRequestProperty("Authorization", authorization);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            return readText(conn);
        } finally {
            conn.disconnect();
        }
    }

    /** The answer's body as UTF-8 text. */
    public static String readText(HttpURLConnection conn) throws IOException {
        try (InputStream in = conn.getInputStream()) {
            return new String(IOOperationUtil.readStream(in), "UTF-8");
        }
    }
}
