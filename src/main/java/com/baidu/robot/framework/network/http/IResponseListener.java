/*
 * Callback base for finished requests. It may carry a seq string, which stays null when the
 * no-argument constructor is used.
 */
package com.baidu.robot.framework.network.http;

public abstract class IResponseListener {
	private String seq;
	public IResponseListener() {

	}
	public String getSeq() {
		return seq;
	}
	public IResponseListener(String seq) {
		this.seq = seq;
	}
	/**
	 * HTTP 请求成功或失败后的回调
	 * 
	 * @param baseResponse
	 */
	public abstract void onRequestComplete(BaseResponse baseResponse);
}
