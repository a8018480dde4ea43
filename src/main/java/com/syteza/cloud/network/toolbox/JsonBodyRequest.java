/*
 * Base for requests that send a JSON string body encoded as UTF-8 and hand parsed results of type
 * T to a single response callback. Subclasses supply only parseNetworkResponse. The body and
 * content type are reachable through both getBody/getBodyContentType and
 * getBodyBytes/getContentType, and the first pair delegates to the second.
 */
package com.syteza.cloud.network.toolbox;

import com.syteza.cloud.network.NetworkCallbacks;
import com.syteza.cloud.network.NetworkLog;
import com.syteza.cloud.network.NetworkRequest;
import com.syteza.cloud.network.NetworkResponse;

import java.io.UnsupportedEncodingException;

public abstract class JsonBodyRequest<T> extends NetworkRequest<T> {
    private final NetworkCallbacks.ResponseCallback<T> listener;
    /**
     * Built once per class and yields "application/json; charset=utf-8".
     */
    private static final String CONTENT_TYPE = String.format(
            "application/json; charset=%s", "utf-8");
    private final String requestBody;

    public JsonBodyRequest(int method, String url, String requestBody, NetworkCallbacks.ResponseCallback<T> listener,
            NetworkCallbacks.ErrorCallback errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    public abstract NetworkCallbacks<T> parseNetworkResponse(NetworkResponse response);

    @Override
    public String getBodyContentType() {
        return getContentType();
    }

    @Override
    public byte[] getBody() {
        return getBodyBytes();
    }

    @Override
    public void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBodyBytes() {
        try {
            // A null body stays null rather than becoming an empty array. Java platforms must
            // support UTF-8, but if the checked exception were thrown, a warning is logged and
            // null is returned.
            return requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            NetworkLog.warn("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
            return null;
        }
    }
}
