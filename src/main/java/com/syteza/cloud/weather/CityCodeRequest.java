/*
 * Wraps a JSON-object network request for the city-code lookup. It keeps a reference to the
 * WeatherRequester that built it and sends a fixed pair of headers with each attempt.
 */
package com.syteza.cloud.weather;

import com.syteza.cloud.network.AuthFailureError;
import com.syteza.cloud.network.NetworkCallbacks;
import com.syteza.cloud.network.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class CityCodeRequest extends JsonObjectRequest {
    public final WeatherRequester owner;

    public CityCodeRequest(WeatherRequester requester, int method, String url,
                           JSONObject jsonRequest,
                           NetworkCallbacks.ResponseCallback<JSONObject> listener,
                           NetworkCallbacks.ErrorCallback errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        owner = requester;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on every call and no superclass headers are merged in, so only these
        // two headers go out.
        Map<String, String> mHeaders = new HashMap<String, String>();
        mHeaders.put("Accept", "application/json;");
        mHeaders.put("Accept-Encoding", "gzip");
        return mHeaders;
    }

}
