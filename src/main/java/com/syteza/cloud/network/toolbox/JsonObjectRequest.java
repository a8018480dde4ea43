/*
 * Sends an optional JSONObject as the request body and parses the reply into a JSONObject. A reply
 * whose Content-Encoding names gzip is gunzipped first; otherwise its bytes are decoded with the
 * charset that ResponseParser reads from the headers. An unsupported charset is also returned as
 * an error result rather than thrown. Successes carry the cache entry that ResponseParser derives
 * from the response.
 */
package com.syteza.cloud.network.toolbox;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import com.syteza.cloud.network.CancelError;
import com.syteza.cloud.network.NetworkCallbacks;
import com.syteza.cloud.network.NetworkResponse;
import com.syteza.cloud.util.CloudUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends JsonBodyRequest<JSONObject> {

    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
            NetworkCallbacks.ResponseCallback<JSONObject> listener, NetworkCallbacks.ErrorCallback errorListener) {
        // A null jsonRequest gives a null body string, which getBodyBytes passes on as null.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);
    }

    @Override
    public NetworkCallbacks<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        if (headers.containsKey("Content-Encoding")) {
            String contentType = headers.get("Content-Encoding");
            try {
                // If Content-Encoding is present but does not name gzip, control falls through to
                // the charset decoding below.
                if (contentType.contains("gzip")) {
                    String responsedata = CloudUtils.gunzip(response.data);
                    return NetworkCallbacks.success(new JSONObject(responsedata), ResponseParser.parseCacheEntry(response));
                }
            } catch (JSONException je) {
                // JSON failures are returned as CancelError results instead of being thrown.
                return NetworkCallbacks.error(new CancelError(je));
            }
        }

        try {
            String jsonString = new String(response.data,
                    ResponseParser.parseCharset(response.headers));
            return NetworkCallbacks.success(new JSONObject(jsonString),
                    ResponseParser.parseCacheEntry(response));
        } catch (UnsupportedEncodingException e) {
            return NetworkCallbacks.error(new CancelError(e));
        } catch (JSONException je) {
            return NetworkCallbacks.error(new CancelError(je));
        }
    }
}
