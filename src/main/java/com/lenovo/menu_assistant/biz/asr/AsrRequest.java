package com.lenovo.menu_assistant.biz.asr;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A streaming recognition request over the ASR websocket: the address with the device, audio format
 * and token as query parameters, and one JSON frame per block of 16 kHz 16-bit mono PCM (base64).
 */
public class AsrRequest {
    public final Context context;
    private int seq = 0;

    public AsrRequest(Context context) {
        this.context = context;
    }

    public String buildQuery() {
        String did = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new Uri.Builder().appendQueryParameter("did", did == null ? "" : did)
                .appendQueryParameter("format", "pcm").appendQueryParameter("rate", "16000")
                .appendQueryParameter("lang", "zh_cn").build().getEncodedQuery();
    }

    public String buildUrl(String base, String token, String query) {
        return base + "?token=" + Uri.encode(token == null ? "" : token) + "&" + query;
    }

    public String buildBody(String base64Audio) {
        try {
            return new JSONObject().put("audio", base64Audio).put("seq", seq++).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public String buildParamsJson(String body) {
        try {
            return new JSONObject().put("data", new JSONObject(body)).put("ts", System.currentTimeMillis()).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
