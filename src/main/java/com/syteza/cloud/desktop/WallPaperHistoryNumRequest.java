/*
 * Carries the wallpaper history count query that WallPaperApi assembles. The superclass does the
 * work, while this class fixes the headers and keeps a reference to the builder.
 */
package com.syteza.cloud.desktop;

import com.syteza.cloud.network.NetworkCallbacks;
import com.syteza.cloud.network.NetworkException;
import com.syteza.cloud.network.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class WallPaperHistoryNumRequest extends JsonObjectRequest {
    /**
     * Set once in the constructor and never read inside this class, so it only ties the request to
     * its WallPaperApi.
     */
    public final WallPaperApi mApi;

    public WallPaperHistoryNumRequest(WallPaperApi api, int method, String url,
                                      JSONObject jsonRequest, NetworkCallbacks.ResponseCallback<JSONObject> listener,
                                      NetworkCallbacks.ErrorCallback errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        mApi = api;

    }

    /**
     * Returns only these two headers, in a new map each call. Nothing from JsonObjectRequest is
     * merged in.
     */
    @Override
    public Map<String, String> getHeaders() throws NetworkException {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json;");
        headers.put("Accept-Encoding", "gzip");
        return headers;
    }
}
