package com.lenovo.lasf.http;

import org.json.JSONObject;

/**
 * The speech server's answer to a recognition packet. rawResult is its JSON text, with the
 * request's total duration (allDur) filled in when the server leaves it out.
 */
public class LasfHttpResponseAnv {

    public final String rawResult;
    private String ixid;

    public LasfHttpResponseAnv(String body, long startTime) {
        String raw = body;
        try {
            JSONObject json = new JSONObject(body);
            ixid = json.optString("ixid", null);
            if (!json.has("allDur")) {
                json.put("allDur", System.currentTimeMillis() - startTime);
            }
            if (!json.has("asrDur")) {
                json.put("asrDur", 0);
            }
            raw = json.toString();
        } catch (Exception ignored) {
        }
        rawResult = raw;
    }

    public String getIxid() {
        return ixid;
    }
}
