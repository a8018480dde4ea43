package com.baidu.robot.framework.network.http;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.robot.thirdparty.volleyBd.AuthFailureError;
import com.baidu.robot.thirdparty.volleyBd.NetworkResponse;
import com.baidu.robot.thirdparty.volleyBd.Request;
import com.baidu.robot.thirdparty.volleyBd.Response;
import com.baidu.robot.thirdparty.volleyBd.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Robot Request，可设置header和post参数
 */
public class RobotStringRequest extends StringRequest {

    // key -> value before the merge and value after it, from the last getHeaders call
    private final Map<String, String> baseHeaderValues = new HashMap<String, String>();
    private final Map<String, String> mergedHeaderValues = new HashMap<String, String>();

    public RobotStringRequest(int method, String url,
                              Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public void addHeadersValue(String key, String value) {
        if (headers != null) {
            headers.put(key, value);
        }
    }

    public void addPostValue(String key, String value) {
        if (postMap != null) {
            postMap.put(key, value);
        }
    }

    /**
     * Values added earlier through addHeadersValue or setHeaders are kept. tempHeaders are merged
     * onto the value held before the previous merge, so repeated calls do not pile them up.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A URL that is empty or has no host, such as a relative one, skips the host-based
        // headers.
        if (!TextUtils.isEmpty(getUrl())) {
            Uri uri = Uri.parse(getUrl());
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                HttpManager.getInstance().hostAddHeaderStringReq(headers,
                        host);
            }
        }

        // Each tempHeaders entry is merged into, or replaces, the value already present, and a
        // missing value counts as "".
        for (Map.Entry<String, Request.OurHeader> entry : tempHeaders.entrySet()) {
            String key = entry.getKey();
            Request.OurHeader value = entry.getValue();
            String local = headers.get(key);
            if (local != null && local.equals(mergedHeaderValues.get(key))) {
                local = baseHeaderValues.get(key);
            }
            baseHeaderValues.put(key, local);
            if (local == null) {
                local = "";
            }
            String result;
            // When isReplace is set, the entry's own value replaces the existing value.
            if (value.isReplace) {
                result = value.value;
            } else {
                String add = value.value;
                // cookie特殊情况
                if ("Cookie".equals(key)) {
                    result = TextUtils.isEmpty(local) ? add : local + ";" + add;
                } else {
                    result = local + " " + add;
                }
            }

            // trim removes only whitespace, so a leading space from an empty existing value goes
            // away.
            mergedHeaderValues.put(key, result.trim());
            headers.put(key, result.trim());
        }

        return headers;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return postMap;
    }

    public Map<String, String> getPostMap() {
        return postMap;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        return super.parseNetworkResponse(response);
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public void setPostMap(Map<String, String> postMap) {
        this.postMap = postMap;
    }

    public RobotStringRequest(int method, String url,
                              Response.Listener<String> listener,
                              Response.ErrorListener errorListener, Map<String, Request.OurHeader> tempHeaders, int timeOut) {
        super(method, url, listener, errorListener);
        this.timeOut = timeOut;
        this.tempHeaders = tempHeaders;
    }

    /**
     * These constructors set no tempHeaders of their own.
     */
    public RobotStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, int timeOut) {
        super(url, listener, errorListener);
        this.timeOut = timeOut;
    }

    public RobotStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map<String, Request.OurHeader> tempHeaders, int timeOut) {
        super(url, listener, errorListener);
        this.timeOut = timeOut;
        this.tempHeaders = tempHeaders;
    }

    public RobotStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
}
