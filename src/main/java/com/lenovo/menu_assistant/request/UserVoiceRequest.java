/*
 * Builds the signed parameter set for a voice request. The constructor creates the parameter
 * holder. build() adds fixed app fields and a current-time nonce and timestamp, then stores a
 * signature computed over the map as it stands. Entries added with put after build() were not in
 * the map when it was signed, so they must come before it.
 */
package com.lenovo.menu_assistant.request;

import java.io.Serializable;

import unnamed.HttpRequestParams;
import unnamed.ParamUtils;

public class UserVoiceRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	public HttpRequestParams params;
	
	public class Key{
		public static final String nonce = "nonce";
		public static final String source = "source";
		public static final String sign_type = "sign_type";
		public static final String sign = "sign";
		public static final String appId = "appId";
		public static final String timestamp = "timestamp";
		public static final String Authorization = "Authorization";
	}

    public UserVoiceRequest(){
		if (params == null){
			params = new HttpRequestParams();
		}
	}

	public UserVoiceRequest build(){
		params.put(Key.appId, "YOUR_APP_ID");
		// nonce and timestamp come from two separate clock reads, so they can differ by a
		// millisecond.
		params.put(Key.nonce, System.currentTimeMillis()+"");
		params.put(Key.sign_type, "RSA2");
		params.put(Key.source, "1");
		params.put(Key.timestamp, System.currentTimeMillis()+"");
		// sign all parameters collected so far
		params.put(Key.sign,ParamUtils.getParam(params.map,"YOUR_RSA_PRIVATE_KEY"));

		return this;
	}

	public String getHeader(String token) {
		// A token "abc" gives "bearer abc", with the scheme in lower case.
		return "bearer " + token;
	}

	public HttpRequestParams getParams() {
		return params;
	}

	public void put(String key,String value){
		params.put(key,value);
	}

}
