/*
 * JSON-object request that exposes its own post map as parameters and returns no fake network
 * response. Its getHeaders adds HttpManager's host headers through the same JSON-request hook as
 * the body request, then merges the temp headers. A header that still holds the last merged result
 * is rebuilt from its pre-merge value.
 */
package com.baidu.robot.framework.network.http;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.robot.thirdparty.volleyBd.AuthFailureError;
import com.baidu.robot.thirdparty.volleyBd.NetworkResponse;
import com.baidu.robot.thirdparty.volleyBd.Request;
import com.baidu.robot.thirdparty.volleyBd.Response;
import com.baidu.robot.thirdparty.volleyBd.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class RobotJsonRequest extends JsonObjectRequest {

	/**
	 * POST 方式的参数
	 */
	private Map<String, String> postMap = new HashMap<String, String>();

	/**
	 * 合并前的原始值与上次合并后的值，避免多次调用 getHeaders 重复拼接
	 */
	private Map<String, String> baseHeaderValues = new HashMap<String, String>();
	private Map<String, String> mergedHeaderValues = new HashMap<String, String>();

	public RobotJsonRequest(int method, String url, JSONObject request,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(method, url, request, listener, errorListener);

	}

	public RobotJsonRequest(int method, String url, JSONObject request,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, int timeOut) {
		super(method, url, request, listener, errorListener);
		this.timeOut = timeOut;
	}

	public RobotJsonRequest(int method, String url, JSONObject request,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener,
			Map<String, Request.OurHeader> tempHeaders, int timeOut) {
		super(method, url, request, listener, errorListener);
		this.timeOut = timeOut;
		this.tempHeaders = tempHeaders;

	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {

		if (!TextUtils.isEmpty(getUrl())) {
			Uri uri = Uri.parse(getUrl());
			String host = uri.getHost();
			if (!TextUtils.isEmpty(host)) {
				// This is the same host hook RobotBodyRequest uses; the form request calls
				// hostAddHeaderFormReq instead.
				HttpManager.getInstance().hostAddHeaderJsonReq(headers, host);
			}
		}

		Set<Entry<String, Request.OurHeader>> set = tempHeaders.entrySet();
		Iterator<Entry<String, Request.OurHeader>> it = set.iterator();
		while (it.hasNext()) {
			Entry<String, Request.OurHeader> entry = it.next();
			String key = entry.getKey();
			Request.OurHeader value = entry.getValue();

			String valueString = headers.get(key);
			// Example: temp Cookie "b=2" and no Cookie header. On the first call the base is null,
			// which becomes "", and the result is "b=2". On the second call "b=2" equals the
			// merged value, so the null base is restored and the result is again "b=2" rather than
			// "b=2;b=2".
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
				valueString = valueString + (TextUtils.isEmpty(valueString) ? "" : separator)
						+ value.value;
			} else {
				// With isReplace the base is ignored, so the stored base only matters for keys
				// that are appended.
				valueString = value.value;
			}

			// The whole merged string is trimmed, so a temp value " b=2 " added to an empty header
			// becomes "b=2".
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

	/**
	 * 不提供本地伪造的响应
	 */
	@Override
	public NetworkResponse getFakeNetworkResponse() {
		return null;
	}

	@Override
	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	@Override
	public void setPostMap(Map<String, String> postMap) {
		this.postMap = postMap;
	}

}
