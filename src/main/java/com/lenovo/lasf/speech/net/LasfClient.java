package com.lenovo.lasf.speech.net;

import android.content.Context;
import android.net.Uri;

import com.lenovo.lasf.http.LasfHttpException;
import com.lenovo.lasf.speech.LasfConstant;
import com.lenovo.lasf.util.ExceptionStorageUtil;
import com.lenovo.lasf.util.IOOperationUtil;
import com.lenovo.lasf.util.MyASRException;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Calls of the speech server (LasfConstant.getServerUrl()): registration of the device, the
 * default music app, and recognition of audio sent in numbered packets.
 */
public class LasfClient {

    /** Registers the device; returns the uid that the server gives it. */
    public static long connect(Context context) throws LasfHttpException {
        PostParam param = new PostParam(LasfConstant.getDeviceId(context));
        Uri uri = Uri.parse(LasfConstant.getServerUrl() + "/lasf/connect").buildUpon()
                .appendQueryParameter("did", param.did)
                .appendQueryParameter("dtp", param.dtp).build();
        String answer = post(uri.toString(), new byte[0], "application/json");
        try {
            return new JSONObject(answer).getLong("uid");
        } catch (org.json.JSONException e) {
            throw new LasfHttpException("bad answer: " + answer, 4);
        }
    }

    public static void setDefaultMusicApp(Context context, long uid, String musicSource) throws Exception {
        Uri uri = Uri.parse(LasfConstant.getServerUrl() + "/lasf/music").buildUpon()
                .appendQueryParameter("uid", String.valueOf(uid))
                .appendQueryParameter("source", musicSource).build();
        post(uri.toString(), new byte[0], "application/json");
    }

    /**
     * Sends one packet of 16 kHz 16-bit PCM of a recognition session (the session is uid +
     * startTime, packets count from 1, isLast closes it) and returns the server's JSON answer
     * ({"rawText", "asrDur", "allDur", "ixid"}), or "-1" when it answers nothing. A failed
     * request throws, its error stored in ExceptionStorageUtil.
     */
    public static String asrForHttpClient(boolean store, Context context, String vdm, long uid, boolean isLast,
                                          byte[] pcm, int packetIndex, long startTime, boolean withResult,
                                          String pkg, String cacheToken) throws LasfHttpException {
        Uri.Builder ub = Uri.parse(LasfConstant.getServerUrl() + "/lasf/asr").buildUpon()
                .appendQueryParameter("vdm", vdm)
                .appendQueryParameter("uid", String.valueOf(uid))
                .appendQueryParameter("did", LasfConstant.getDeviceId(context))
                .appendQueryParameter("stm", String.valueOf(startTime))
                .appendQueryParameter("pidx", String.valueOf(packetIndex))
                .appendQueryParameter("over", isLast ? "1" : "0")
                .appendQueryParameter("store", store ? "1" : "0")
                .appendQueryParameter("rsts", withResult ? "1" : "0")
                .appendQueryParameter("pkg", pkg == null ? "" : pkg);
        if (cacheToken != null) {
            ub.appendQueryParameter("key", cacheToken);
        }
        String answer = post(ub.build().toString(), pcm, "application/octet-stream");
        return answer.isEmpty() ? "-1" : answer;
    }

    /** POSTs body to url; returns the answer of a 200, else throws (the error is also stored). */
    public static String post(String url, byte[] body, String contentType) throws LasfHttpException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            OutputStream os = connection.getOutputStream();
            os.write(body);
            os.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                MyASRException e = new MyASRException(String.valueOf(code), "http " + code);
                e.setErrorMessage4RCN(connection.getResponseMessage());
                ExceptionStorageUtil.getInstance().setMyASRException(e);
                throw new LasfHttpException("http " + code, code >= 500 ? 4 : 2);
            }
            InputStream input = connection.getInputStream();
            String text = new String(IOOperationUtil.readStream(input), "UTF-8");
            input.close();
            return text;
        } catch (LasfHttpException e) {
            throw e;
        } catch (Exception e) {
            MyASRException stored = new MyASRException("0", String.valueOf(e.getMessage()));
            stored.setErrorMessage4RCN(e instanceof SocketTimeoutException ? "timeout" : String.valueOf(e.getMessage()));
            ExceptionStorageUtil.getInstance().setMyASRException(stored);
            throw new LasfHttpException(e.getMessage(), e instanceof SocketTimeoutException ? 1 : 2);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
