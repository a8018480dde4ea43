package com.lenovo.lasf.util;

import java.io.DataOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnectUtil {

    /**
     * Sends a request with no extra headers; returns the body of a 200 answer, else null.
     */
    public static byte[] getHttpConnectionDataWithoutProperty(String url, String method, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            if (body != null && !body.isEmpty() && !"GET".equals(method)) {
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream input = connection.getInputStream();
            byte[] data = IOOperationUtil.readStream(input);
            input.close();
            return data;
        } catch (IOException e) {
            Log.w("HttpConnectUtil", "request failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Writes text in the given charset (DataOutputStream.writeBytes would drop the high byte of
     * each char) and raw voice data unchanged.
     */
    public static class VoiceDataFilterOutputStream extends FilterOutputStream {
        private final String charset;

        public VoiceDataFilterOutputStream(String charset, DataOutputStream out) {
            super(out);
            this.charset = charset;
        }

        public void writeBytes(String text) throws IOException {
            out.write(text.getBytes(charset));
        }

        @Override
        public void write(byte[] data, int offset, int length) throws IOException {
            out.write(data, offset, length);
        }
    }
}
