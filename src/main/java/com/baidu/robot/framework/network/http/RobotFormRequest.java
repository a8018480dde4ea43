/*
 * JSON-object request that can send a form string in place of the JSON body and marks POST bodies
 * as form-urlencoded. Its getHeaders applies HttpManager's form host headers and then merges temp
 * headers the same way as the body request. For each key, mMergedHeaders records a pair: the value
 * before and the value after its last merge.
 */
package com.baidu.robot.framework.network.http;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.robot.thirdparty.volleyBd.AuthFailureError;
import com.baidu.robot.thirdparty.volleyBd.Request;
import com.baidu.robot.thirdparty.volleyBd.Response;
import com.baidu.robot.thirdparty.volleyBd.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class RobotFormRequest extends JsonObjectRequest {
	/**
	 * When this is non-empty, getBody() sends it instead of the JSON body.
	 */
	private String mFormBody;
	// key -> {value before merge, value after merge} from the last getHeaders call
	private final Map<String, String[]> mMergedHeaders = new HashMap<String, String[]>();

	public RobotFormRequest(int method, String url, JSONObject request,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(method, url, request, listener, errorListener);
	}

	public RobotFormRequest(int method, String url, JSONObject request,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, String formBody) {
		super(method, url, request, listener, errorListener);
		mFormBody = formBody;
	}

	public RobotFormRequest(int method, String url, JSONObject request,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, int timeOut) {
		super(method, url, request, listener, errorListener);
		this.timeOut = timeOut;
	}

	public RobotFormRequest(int method, String url, JSONObject request,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, int timeOut, String formBody,
			Map<String, Request.OurHeader> tempHeaders) {
		super(method, url, request, listener, errorListener);
		this.timeOut = timeOut;
		mFormBody = formBody;
		this.tempHeaders = tempHeaders;
	}

	public RobotFormRequest(int method, String url, JSONObject request,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, int timeOut, String formBody) {
		super(method, url, request, listener, errorListener);
		this.timeOut = timeOut;
		mFormBody = formBody;
	}

	@Override
	public byte[] getBody() {
		try {
			if (!TextUtils.isEmpty(mFormBody)) {
				// A non-empty form string is sent as UTF-8 bytes, and an empty or null one falls
				// back to the base class body. The catch also falls through to that fallback.
				return mFormBody.getBytes("utf-8");
			}
		} catch (UnsupportedEncodingException e) {
		}
		return super.getBody();
	}

	@Override
	public String getBodyContentType() {
		// Any method other than POST keeps the base content type.
		if (getMethod() == Request.Method.POST) {
			return "application/x-www-form-urlencoded";
		}
		return super.getBodyContentType();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {

		// The map is not cleared here. Host headers are applied to whatever it already holds;
		// temp values are merged onto the value held before this request's previous merge.
		if (!TextUtils.isEmpty(getUrl())) {
			Uri uri = Uri.parse(getUrl());
			String host = uri.getHost();
			if (!TextUtils.isEmpty(host)) {
				HttpManager.getInstance().hostAddHeaderFormReq(headers, host);
			}
		}

		Set<Entry<String, Request.OurHeader>> set = tempHeaders.entrySet();
		Iterator<Entry<String, Request.OurHeader>> it = set.iterator();
		while (it.hasNext()) {
			Entry<String, Request.OurHeader> entry = it.next();
			String key = entry.getKey();
			Request.OurHeader value = entry.getValue();

			String valueString = headers.get(key);
			String[] merged = mMergedHeaders.get(key);
			// merged[1] is the trimmed value written last time, so it is never null. A match means
			// the header still holds this request's own result, and merged[0] is the base to
			// rebuild from. Example: base "a=1" with temp Cookie "b=2" stores {"a=1","a=1;b=2"};
			// the next call sees "a=1;b=2", restores "a=1" and again produces "a=1;b=2".
			if (merged != null && merged[1].equals(valueString)) {
				valueString = merged[0];
			}
			if (valueString == null) {
				valueString = "";
			}
			// This is taken after null has become "", so an absent key is stored with base "" and
			// a later call rebuilds from an empty value.
			String baseValue = valueString;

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
				// With isReplace the temp value overwrites the base entirely, so base "X" and temp
				// "Y" give "Y".
				valueString = value.value;
			}

			valueString = valueString.trim();
			headers.put(key, valueString);
			mMergedHeaders.put(key, new String[] { baseValue, valueString });
		}

		return headers;
	}

	public String getmFormBody() {
		return mFormBody;
	}

	public void setmFormBody(String mFormBody) {
		this.mFormBody = mFormBody;
	}

}
