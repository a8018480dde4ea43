/*
 * Holds the settings for one request before it is sent: URL, result encoding, GET versus POST,
 * gzip, keep-alive and a byte payload. The defaults are GET, UTF-8, no gzip and no keep-alive. The
 * user agent and cookie are static, so every instance shares them.
 */
package com.baidu.robot.framework.network.http;

/**
 * 请求发送前传递的数据类
 * 
 */
public class HttpRequestData {
	public static String userAgent;
	public String url = "www.service.example";
	public String encode = "utf-8"; // 字符串返回结果的编码
	public boolean get = true; // 是否是get
	public boolean gzip = false; // 是否请求gzip压缩数据
	public boolean appUrl = true; // 是否把链接附加部分
	public byte[] data; // 请求结果的数据

	/**
	 * Because this is static, calling setCookie on any instance changes what getCookie returns on
	 * all of them.
	 */
	public static String cookie;

	public String getCookie() {
		return cookie;
	}

	public byte[] getData() {
		return data;
	}

	public String getEncode() {
		return encode;
	}

	public String getUrl() {
		return url;
	}

	public boolean isAppUrl() {
		return appUrl;
	}

	public boolean isGet() {
		return get;
	}

	public boolean isGzip() {
		return gzip;
	}

	public void setAppUrl(boolean appUrl) {
		this.appUrl = appUrl;
	}

	public void setCookie(String cookie) {
		HttpRequestData.cookie = cookie;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	public void setGet(boolean get) {
		this.get = get;
	}

	public void setGzip(boolean gzip) {
		this.gzip = gzip;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String toString(boolean withBody) {
		return "";
	}

	private boolean isKeep = false; // 是否保持长链接

	public void setKeepLive(boolean isKeep) {
		this.isKeep = isKeep;
	}
	
	public boolean getKeepLive() {
		return this.isKeep;
	}
}
