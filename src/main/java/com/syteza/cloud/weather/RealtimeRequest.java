/*
 * Wraps a JSON-object network request for the realtime weather query. It records the
 * WeatherRequester that created it and sends fixed headers on every attempt.
 */
package com.syteza.cloud.weather;

import com.syteza.cloud.network.AuthFailureError;
import com.syteza.cloud.network.NetworkCallbacks;
import com.syteza.cloud.network.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RealtimeRequest extends JsonObjectRequest {
    public final WeatherRequester owner;

    public RealtimeRequest(WeatherRequester requester,int method, String url,
                           JSONObject jsonRequest,
                           NetworkCallbacks.ResponseCallback<JSONObject> listener,
                           NetworkCallbacks.ErrorCallback errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        owner = requester;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built per call and nothing from the superclass is merged, so only these two
        // headers are sent.
        Map<String, String> mHeaders = new HashMap<String, String>();
        mHeaders.put("Accept", "application/json;");
        mHeaders.put("Accept-Encoding", "gzip");
        return mHeaders;
    }

}
