/*
 * String request that sends a raw byte array as application/json and rebuilds its headers on each
 * getHeaders call. HttpManager's host-based headers are applied first, then each temp header is
 * merged in, either replacing the existing value or appended to it. Two maps remember each key's
 * value before and after the last merge, so a repeat call can start again from the earlier value.
 */
package com.baidu.robot.framework.network.http;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.robot.thirdparty.volleyBd.AuthFailureError;
import com.baidu.robot.thirdparty.volleyBd.NetworkResponse;
import com.baidu.robot.thirdparty.volleyBd.Response;
import com.baidu.robot.thirdparty.volleyBd.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class RobotBodyRequest extends StringRequest {
	private byte[] body;

	// key -> value before the merge and value after it, from the last getHeaders call
	private final Map<String, String> baseHeaderValues = new HashMap<String, String>();
	private final Map<String, String> mergedHeaderValues = new HashMap<String, String>();

	public RobotBodyRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}
	
	public RobotBodyRequest(String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(url,listener, errorListener);
	}

	@Override
	public String getBodyContentType() {
		// This stays the same for every method, including GET.
		return "application/json";
	}

	@Override
	public void addHeadersValue(String key, String value) {
		// Both this and addPostValue do nothing while their map is null.
		if (headers != null) {
			headers.put(key, value);
		}
	}

	public void addPostValue(String key, String value) {
		if (postMap != null) {
			postMap.put(key, value);
		}
	}

	@Override
	public byte[] getBody() {
		// This is null until setBody is called; NewAbstractRequester sets it from getBody() of the
		// request data.
		return body;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {

		// Not cleared, so headers that the caller added stay; temp values are merged onto the value
		// held before this request's previous merge, so they do not pile up across calls.

		if (!TextUtils.isEmpty(getUrl())) {
			Uri uri = Uri.parse(getUrl());
			String host = uri.getHost();
			if (!TextUtils.isEmpty(host)) {
				// Runs before the temp merge, so a temp header with the same key is merged onto
				// whatever this step left.
				HttpManager.getInstance().hostAddHeaderJsonReq(headers, host);
			}
		}

		Set<Entry<String, OurHeader>> set = tempHeaders.entrySet();
		Iterator<Entry<String, OurHeader>> it = set.iterator();
		while (it.hasNext()) {
			Entry<String, OurHeader> entry = it.next();
			String key = entry.getKey();
			OurHeader value = entry.getValue();

			String valueString = headers.get(key);
			// Example: headers hold Cookie "a=1" and the temp Cookie "b=2" does not replace. On
			// the first call there is no merged value yet, so the base is "a=1" and the result is
			// "a=1;b=2". On the second call "a=1;b=2" equals the merged value, so the base "a=1"
			// is used again and the result stays "a=1;b=2". If the header had been changed to
			// "c=3" in between, "c=3" becomes the new base and gives "c=3;b=2".
			if (valueString != null && valueString.equals(mergedHeaderValues.get(key))) {
				valueString = baseHeaderValues.get(key);
			}
			baseHeaderValues.put(key, valueString);
			if (valueString == null) {
				valueString = "";
			}

			// cookie 用于拼接多个cookie,不用于代替原有cookie,cookie用；隔开
			// 不替换时，根据字段判断应该用什么分割符号拼接
			if (!value.isReplace) {
				String separator = "";
				if ("Cookie".equals(key)) {
					separator = ";";
				} else {
					separator = " ";
				}
				// A separator is added only when there is something to join to: an empty base plus
				// "b=2" gives "b=2", while a non-Cookie key joins "X" and "Y" as "X Y".
				valueString = valueString + (TextUtils.isEmpty(valueString) ? "" : separator)
						+ value.value;
			} else {
				valueString = value.value;
			}

			// Strips surrounding whitespace from the merged value.
			valueString = valueString.trim();
			mergedHeaderValues.put(key, valueString);
			headers.put(key, valueString);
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

	public void setBody(byte[] body) {
		this.body = body;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	@Override
	public void setPostMap(Map<String, String> postMap) {
		this.postMap = postMap;
	}

	public RobotBodyRequest(String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener,
			int timeOut) {
		super(url, listener, errorListener);
		this.timeOut = timeOut;
	}
	
	public RobotBodyRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener,
			int timeOut) {
		super(method, url, listener, errorListener);
		this.timeOut = timeOut;
	}

	public RobotBodyRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener,
			Map<String, OurHeader> tempHeaders, int timeOut) {
		super(method, url, listener, errorListener);
		this.timeOut = timeOut;
		this.tempHeaders = tempHeaders;
	}
}
