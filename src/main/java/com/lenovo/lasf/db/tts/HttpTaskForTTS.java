package com.lenovo.lasf.db.tts;

import android.net.Uri;

import com.lenovo.lasf.speech.LasfConstant;
import com.lenovo.lasf.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The cloud TTS client. speak POSTs the text to the speech server's /lasf/tts on a thread of its
 * own; the answer is one JSON object per line, {"encoder": "base64" or "hex", "data": audio},
 * each handed to the callback as it arrives, then onEndOfChunk (or onError).
 */
public class HttpTaskForTTS {

    private static final String TAG = "HttpTaskForTTS";

    public interface HttpTTSCallBack {
        void onData(byte[] data, String encoder);

        void onEndOfChunk();

        void onError();
    }

    private volatile HttpTTSCallBack callBack;
    private volatile HttpURLConnection connection;
    private String voiceId = "";
    private int speed = 5;
    private int style = 5;

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    /** Speed and style (pitch) levels, 1 to 9, 5 is normal. */
    public void setTtsParameter(int speed, int style) {
        this.speed = speed;
        this.style = style;
    }

    public void setCallBack(HttpTTSCallBack callBack) {
        this.callBack = callBack;
    }

    public void speak(final String text, final int taskId, HttpTTSCallBack cb) {
        callBack = cb;
        final String url = Uri.parse(LasfConstant.getServerUrl() + "/lasf/tts").buildUpon()
                .appendQueryParameter("vid", voiceId)
                .appendQueryParameter("spd", String.valueOf(speed))
                .appendQueryParameter("sty", String.valueOf(style))
                .appendQueryParameter("tid", String.valueOf(taskId)).build().toString();
        new Thread("tts-http") {
            @Override
            public void run() {
                HttpTTSCallBack started = callBack;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    connection = conn;
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    os.write(text.getBytes("UTF-8"));
                    os.close();
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("http " + conn.getResponseCode());
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.isEmpty()) {
                            continue;
                        }
                        JSONObject chunk = new JSONObject(line);
                        HttpTTSCallBack cb = callBack;
                        if (cb == null) {
                            break;
                        }
                        cb.onData(chunk.getString("data").getBytes("UTF-8"), chunk.optString("encoder", "base64"));
                    }
                    reader.close();
                    HttpTTSCallBack cb = callBack;
                    if (cb != null && cb == started) {
                        cb.onEndOfChunk();
                    }
                } catch (Exception e) {
                    Log.w(TAG, "tts request failed: " + e.getMessage());
                    HttpTTSCallBack cb = callBack;
                    if (cb != null && cb == started) {
                        cb.onError();
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    connection = null;
                }
            }
        }.start();
    }

    public void stop() {
        callBack = null;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
