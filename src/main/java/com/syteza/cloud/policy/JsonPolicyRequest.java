/*
 * JSON request for the policy update check. It sends no body and replaces the headers with a fixed
 * Accept for JSON and an Accept-Encoding of gzip. Each call builds a new map, so a caller may
 * change the returned headers without affecting later calls.
 */
package com.syteza.cloud.policy;

import com.syteza.cloud.network.AuthError;
import com.syteza.cloud.network.NetworkCallbacks;
import com.syteza.cloud.network.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class JsonPolicyRequest extends JsonObjectRequest {
    public final PolicyUpdateRequest request;

    public JsonPolicyRequest(PolicyUpdateRequest request, int method, String url, JSONObject jsonRequest, NetworkCallbacks.ResponseCallback listener, NetworkCallbacks.ErrorCallback errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.request = request;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json;");
        // Gzip responses are decompressed by JsonObjectRequest when Content-Encoding names gzip.
        headers.put("Accept-Encoding", "gzip");
        return headers;
    }
}
