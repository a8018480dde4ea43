package com.baidu.robot.framework.network.http;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.robot.thirdparty.volleyBd.AuthFailureError;
import com.baidu.robot.thirdparty.volleyBd.Request;
import com.baidu.robot.thirdparty.volleyBd.Response;
import com.baidu.robot.thirdparty.volleyBd.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A string request whose raw body is given through setBody. Its headers are built per host with
 * hostAddHeaderJsonReq plus tempHeaders.
 */
public class RobotWebHttpRequest extends StringRequest {

    private byte[] body;
    // key -> value before the merge and value after it, from the last getHeaders call
    private final Map<String, String> baseHeaderValues = new HashMap<String, String>();
    private final Map<String, String> mergedHeaderValues = new HashMap<String, String>();

    public RobotWebHttpRequest(int method, String url,
                               Response.Listener<String> listener, Response.ErrorListener errorListener,
                               Map<String, Request.OurHeader> tempHeaders, int timeOut) {
        super(method, url, listener, errorListener);

        this.timeOut = timeOut;
        this.tempHeaders = tempHeaders;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public String getBodyContentType() {
        String contentType = super.getBodyContentType();
        if (null != headers) {
            String type = headers.get("Content-Type");
            if (!TextUtils.isEmpty(type)) {
                contentType = type;
            }
        }
        return contentType;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Not cleared, so headers that the caller added stay; tempHeaders are merged onto the value
        // held before the previous merge, so repeated calls do not pile them up.
        if (!TextUtils.isEmpty(getUrl())) {
            Uri uri = Uri.parse(getUrl());
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                HttpManager.getInstance().hostAddHeaderJsonReq(headers, host);
            }
        }

        // Same merge as the string request: Cookie values are joined with ";", others with a
        // space. With isReplace the entry's own value replaces the existing one.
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

            mergedHeaderValues.put(key, result.trim());
            headers.put(key, result.trim());
        }

        return headers;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

}
