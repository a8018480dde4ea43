package com.syteza.cloud.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * One HTTP call run by CloudRequestQueue: method (Method.GET ...), url, headers and body; the
 * reply is parsed by parseNetworkResponse and handed to deliverResponse, or an error to the
 * error callback.
 */
public abstract class NetworkRequest<T> {
    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    private final int method;
    private final String url;
    private final NetworkCallbacks.ErrorCallback errorListener;
    private volatile boolean canceled;
    private Object tag;

    public NetworkRequest(int method, String url, NetworkCallbacks.ErrorCallback errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /** The queue keeps no cache, so every request goes to the server. */
    public void setShouldCache(boolean shouldCache) {
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public Map<String, String> getHeaders() throws AuthError {
        return Collections.emptyMap();
    }

    public Map<String, String> getParams() throws AuthError {
        return null;
    }

    public String getContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public String getBodyContentType() {
        return getContentType();
    }

    /**
     * The form-encoded params, or null when there are none.
     */
    public byte[] getBodyBytes() throws AuthError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AuthError(e.toString());
        }
    }

    public byte[] getBody() throws AuthError {
        return getBodyBytes();
    }

    public abstract NetworkCallbacks<T> parseNetworkResponse(NetworkResponse response);

    public abstract void deliverResponse(T response);

    public void deliverError(CloudError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
