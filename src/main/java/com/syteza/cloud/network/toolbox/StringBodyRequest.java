/*
 * Returns the response body as a String to one callback. A body whose Content-Encoding names gzip
 * is gunzipped. Otherwise it is decoded with the header charset from ResponseParser, falling back
 * to the platform default charset if that name is unsupported. deliverResponse routes through the
 * public deliverString, which calls the listener.
 */
package com.syteza.cloud.network.toolbox;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import com.syteza.cloud.network.NetworkCallbacks;
import com.syteza.cloud.network.NetworkRequest;
import com.syteza.cloud.network.NetworkResponse;
import com.syteza.cloud.util.CloudUtils;

public class StringBodyRequest extends NetworkRequest<String> {

    private final NetworkCallbacks.ResponseCallback<String> listener;

    public StringBodyRequest(int method, String url, NetworkCallbacks.ResponseCallback<String> listener,
                         NetworkCallbacks.ErrorCallback errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public NetworkCallbacks<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        Map<String, String> headers = response.headers;
        // containsKey is checked first so that contains is never called on the null that get
        // returns for an absent header.
        if (headers.containsKey("Content-Encoding") && headers.get("Content-Encoding").contains("gzip")) {
            String responsedata = CloudUtils.gunzip(response.data);
            parsed = responsedata;
        } else {
            try {
                parsed = new String(response.data, ResponseParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                parsed = new String(response.data);
            }
        }
        // Every path here returns success, unlike JsonObjectRequest, which reports decoding
        // failures as errors.
        return NetworkCallbacks.success(parsed, ResponseParser.parseCacheEntry(response));
    }

    @Override
    public void deliverResponse(String response) {
        deliverString(response);
    }

    public void deliverString(String response) {
        listener.onResponse(response);
    }
}
