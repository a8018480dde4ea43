/*
 * A JSON-object request tied to one CollectionUpdateRequest; it passes every constructor argument
 * except the collection straight to JsonObjectRequest, and it replaces the headers with a fixed
 * request for JSON and gzip.
 */
package com.syteza.cloud.collection;

import com.syteza.cloud.network.NetworkCallbacks;
import com.syteza.cloud.network.NetworkException;
import com.syteza.cloud.network.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class CollectionJsonRequest extends JsonObjectRequest {
    /**
     * The owning update. No method in this class reads it; it only travels with the request.
     */
    public final CollectionUpdateRequest mCollection;

    public CollectionJsonRequest(CollectionUpdateRequest collection, int method, String url, JSONObject jsonRequest, NetworkCallbacks.ResponseCallback<JSONObject> listener, NetworkCallbacks.ErrorCallback errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.mCollection = collection;
    }

    /**
     * Returns only these two headers, in a new map on each call. Nothing from JsonObjectRequest
     * is merged in.
     */
    @Override
    public Map<String, String> getHeaders() throws NetworkException {
        HashMap hashMap = new HashMap();
        hashMap.put("Accept", "application/json;");
        hashMap.put("Accept-Encoding", "gzip");
        return hashMap;
    }
}
