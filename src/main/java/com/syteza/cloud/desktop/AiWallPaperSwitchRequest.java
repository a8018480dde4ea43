/*
 * A JSON-object request that WallPaperApi builds for the AI wallpaper switch call, with the switch
 * settings already encoded in its URL. Beyond the constructor, it only replaces the headers.
 */
package com.syteza.cloud.desktop;

import com.syteza.cloud.network.NetworkCallbacks;
import com.syteza.cloud.network.NetworkException;
import com.syteza.cloud.network.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class AiWallPaperSwitchRequest extends JsonObjectRequest {
    /**
     * A back-reference to the WallPaperApi that built this request; no code in this class uses it.
     */
    public final WallPaperApi mApi;

    public AiWallPaperSwitchRequest(WallPaperApi api, int method, String url, JSONObject jsonRequest, NetworkCallbacks.ResponseCallback<JSONObject> listener, NetworkCallbacks.ErrorCallback errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.mApi = api;
    }

    /**
     * Returns only these two headers, in a new map each call. Nothing from JsonObjectRequest is
     * merged in.
     */
    @Override
    public Map<String, String> getHeaders() throws NetworkException {
        HashMap hashMap = new HashMap();
        hashMap.put("Accept", "application/json;");
        hashMap.put("Accept-Encoding", "gzip");
        return hashMap;
    }
}
