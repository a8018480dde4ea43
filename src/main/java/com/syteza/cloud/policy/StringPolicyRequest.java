/*
 * String request used to download policy content. It replaces the headers with a single
 * Accept-Encoding of gzip, which StringBodyRequest decompresses when the reply's Content-Encoding
 * names gzip. A new map is built on each call.
 */
package com.syteza.cloud.policy;

import com.syteza.cloud.network.AuthError;
import com.syteza.cloud.network.NetworkCallbacks;
import com.syteza.cloud.network.toolbox.StringBodyRequest;

import java.util.HashMap;
import java.util.Map;

class StringPolicyRequest extends StringBodyRequest {
    public final PolicyUpdateRequest request;

    public StringPolicyRequest(PolicyUpdateRequest request, int method, String url, NetworkCallbacks.ResponseCallback listener, NetworkCallbacks.ErrorCallback errorListener) {
        super(method, url, listener, errorListener);
        this.request = request;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip");
        return headers;
    }
}
