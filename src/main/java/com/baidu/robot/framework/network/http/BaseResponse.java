/*
 * Carries the outcome of one HTTP request: a status code checked by the is* helpers, an optional
 * parsed object, a size, a message and an exception. The status starts as ERR_CODE_SERVER, so a
 * response counts as a server error until setStatus records another code.
 */
package com.baidu.robot.framework.network.http;

/**
 * HTTP 请求回调信息
 * 
 */
public class BaseResponse {

	public static final int RET_CODE_SUCCESS = 200; // 请求成功
	public static final int ERR_CODE_NET = 5000; // 网络错误
	public static final int ERR_CODE_USER_CANCEL = 5001; // 用户取消
	public static final int ERR_CODE_SERVER = 5002; // 服务器出错
	public static final int ERR_CODE_OUTOFMEMORY = 5003; // 内存不足
	public static final int ERR_CODE_JSON_PARSE = 5004; // json解析错误
	public static final int ERR_CODE_USER_NO_LOGIN = 5005; // 用户未登陆
	public static final int ERR_PARSER = 5006; // 无法获取parser解析错误
	public static final int ERR_RESPONSE = 5007; // response为空
	public static final int ERR_NO_CONNECTION = 5008; //网络不可连接
	public static final int ERR_NET_TIME_OUT = 6000; // 请求超时

	
	/**
	 * Because of this default, isServerError() is true and isSuccess() is false for a response
	 * whose status was never set.
	 */
	private int status = ERR_CODE_SERVER; // HTTP返回的状态
	private long size = 0; // HTTP返回的数据大小
	private Object data; // HTTP返回的对象
	/**
	 * It is public and starts as an empty string, so getMsg() returns "" rather than null unless
	 * setMsg(null) is called.
	 */
	public String msg = ""; // 提示信息
	private Exception exception;

	public Object getData() {
		return data;
	}

	public Exception getException() {
		return exception;
	}

	public String getMsg() {
		return msg;
	}

	public long getSize() {
		return size;
	}

	public int getStatus() {
		return status;
	}

	public boolean isNoLogin() {// 是否未登录
		if (status == ERR_CODE_USER_NO_LOGIN) {
			return true;
		}
		return false;
	}

	public boolean isServerError() {
		if (status == ERR_CODE_SERVER) {
			return true;
		}
		return false;
	}

	/**
	 * This is true only for exactly 200; another 2xx code such as 204 returns false.
	 */
	public boolean isSuccess() {
		if (status == RET_CODE_SUCCESS) {
			return true;
		}
		return false;
	}

	public boolean isTimeOut() {
		if (status == ERR_NET_TIME_OUT) {
			return true;
		}
		return false;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
