/*
 * Base for one kind of request: a subclass supplies the request data, a parser and a request type,
 * and StartRequest(listener) turns them into a request added to HttpManager's request queue. On
 * success, the raw reply goes to the parser and the resulting BaseResponse goes to the listener; a
 * failure becomes a BaseResponse with an error status. All these callbacks share the listener
 * field and clear it after delivering, so a later delivery finds null and is dropped. The public
 * StartRequest must run first because it builds the errorListener that every create method reads.
 */
package com.baidu.robot.framework.network.http;

import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.DebugUtil;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.thirdparty.volleyBd.AuthFailureError;
import com.baidu.robot.thirdparty.volleyBd.NoConnectionError;
import com.baidu.robot.thirdparty.volleyBd.Request;
import com.baidu.robot.thirdparty.volleyBd.Response;
import com.baidu.robot.thirdparty.volleyBd.ServerError;
import com.baidu.robot.thirdparty.volleyBd.TimeoutError;
import com.baidu.robot.thirdparty.volleyBd.VolleyError;

import org.json.JSONObject;

public abstract class NewAbstractRequester {
	public final static String preLocal = "local://";
	private static final String TAG = "NewAbstractRequester";
	public static boolean fakeTest = false;

	/**
	 * 超时时间
	 */
	public int timeOut = 30 * 1000;

	/**
	 * 取消HTTP请求
	 */
	private void cancel() {
		// No tag or request is passed, so which requests stop depends on HttpManager.
		HttpManager.getInstance().onCancel();
	}

	/**
	 * 创建请求message
	 */
	private RobotBodyRequest createBodyRequest(final AbstractParser parser,
			int method, RobotParentRequestData robotParentRequestData) {
		// The payload from getBody() becomes the raw body for both GET and POST; post params are
		// not used here.
		RobotBodyRequest request = new RobotBodyRequest(method,
				robotParentRequestData.getUrl(),
				new Response.Listener<String>() {

					public void onResponse(String response) {
						if (AppLogger.getDEBUG()) {
							AppLogger.w(TAG, "createBodyRequest-response:" + (response == null ? "" : response));
						}

						// The parser receives the raw string, which may be null, and its result is
						// passed on unchanged.
						BaseResponse baseResponse = parser.parser(response);

						if (listener != null) {
							listener.onRequestComplete(baseResponse);
							// Clearing the listener means a later reply or error on this requester
							// skips the callback.
							listener = null;
						}

					}
				}, errorListener, robotParentRequestData.getHeaders(),
				timeOut);
		request.setBody(robotParentRequestData.getBody());
		return request;
	}

	/**
	 * 创建请求message
	 */
	private RobotFormRequest createFormRequest(final AbstractParser parser,
			int method, RobotParentRequestData robotParentRequestData) {

		RobotFormRequest request = new RobotFormRequest(method,
				robotParentRequestData.getUrl(),
				robotParentRequestData.getJsonObject(),
				new Response.Listener<JSONObject>() {

					public void onResponse(JSONObject response) {
						if (AppLogger.getDEBUG()) {
							AppLogger.w(TAG, "createFormRequest-response:" + (response == null ? "" : response));
						}

						BaseResponse baseResponse = null;

						// A null JSON reply skips the parser, so the listener is called with null
						// instead of a BaseResponse.
						if (response != null) {
							String t = response.toString();
							baseResponse = parser.parser(t);
						}

						if (listener != null) {
							listener.onRequestComplete(baseResponse);
							listener = null;
						}

					}
				}, errorListener, timeOut,
				robotParentRequestData.getFormBody(),
				robotParentRequestData.getHeaders());

		// getPostParams() is read only for POST; for GET the request's post map is left as
		// constructed.
		if (!robotParentRequestData.isGet()) {
			request.setPostMap(robotParentRequestData.getPostParams());
		}

		return request;
	}

	/**
	 * 创建请求message
	 */
	private RobotJsonRequest createJSONRequest(final AbstractParser parser,
			int method, RobotParentRequestData robotParentRequestData) {

		RobotJsonRequest request = new RobotJsonRequest(method,
				robotParentRequestData.getUrl(),
				robotParentRequestData.getJsonObject(),
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						if (AppLogger.getDEBUG()) {
							AppLogger.w(TAG, "createJSONRequest-response:" + (response == null ? "" : response));
						}

						BaseResponse baseResponse = null;

						if (response != null) {
							String t = response.toString();
							baseResponse = parser.parser(t);
						}

						if (listener != null) {
							listener.onRequestComplete(baseResponse);
							listener = null;
						}

					}
				}, errorListener, robotParentRequestData.getHeaders(), timeOut);

		if (!robotParentRequestData.isGet()) {
			request.setPostMap(robotParentRequestData.getPostParams());
		}

		return request;
	}

	/**
	 * 根据请求类型创建请求
	 * 
	 * @param method
	 *            get post delete put .....
	 */
	private Request createRequest(RequestType requestType,
			AbstractParser parser, int method,
			RobotParentRequestData requestData) {
		Request request;

		// Maps each RequestType to its builder, and any type not listed falls back to a string
		// request, the same as STRING. requestType cannot be null here because StartRequest
		// returns earlier when it is.
		switch (requestType) {
		case STRING:
			request = createStringRequest(parser, method, requestData);
			break;
		case JSON:
			request = createJSONRequest(parser, method, requestData);
			break;
		case FORM:
			request = createFormRequest(parser, method,requestData);
			break;
		case BODY:
			request = createBodyRequest(parser, method,requestData);
			break;
		case WEBHTTPREQUEST:
			request = createWebHttpRequest(parser, method,requestData);
			break;
		default:
			request = createStringRequest(parser, method, requestData);
		}

		return request;
	}

	/**
	 * 创建请求message
	 */
	private RobotStringRequest createStringRequest(final AbstractParser parser,
			int method, RobotParentRequestData robotParentRequestData) {

		RobotStringRequest request = new RobotStringRequest(method,
				robotParentRequestData.getUrl(),
				new Response.Listener<String>() {

					public void onResponse(String response) {
						if (AppLogger.getDEBUG()) {
							AppLogger.w(TAG, "createStringRequest-response:" + (response == null ? "" : response));
						}

						BaseResponse baseResponse = parser.parser(response);

						if (listener != null) {
							listener.onRequestComplete(baseResponse);
							listener = null;
						}

					}
				}, errorListener, robotParentRequestData.getHeaders(), timeOut);

		if (!robotParentRequestData.isGet()) {
			request.setPostMap(robotParentRequestData.getPostParams());
		}

		return request;
	}

	/**
	 * 创建请求message
	 */
	private RobotWebHttpRequest createWebHttpRequest(
			final AbstractParser parser, int method,
			RobotParentRequestData robotParentRequestData) {
		// Like the body request, this takes the raw body from getBody() whatever the method and
		// ignores post params.
		RobotWebHttpRequest request = new RobotWebHttpRequest(method,
				robotParentRequestData.getUrl(),
				new Response.Listener<String>() {

					public void onResponse(String response) {
						if (AppLogger.getDEBUG()) {
							AppLogger.w(TAG, "createWebHttpRequest-response:" + (response == null ? "" : response));
						}

						BaseResponse baseResponse = parser.parser(response);

						if (listener != null) {
							listener.onRequestComplete(baseResponse);
							listener = null;
						}

					}
				}, errorListener, robotParentRequestData.getHeaders(), timeOut);
		request.setBody(robotParentRequestData.getBody());
		return request;
	}

	/**
	 * Rebuilt on each public StartRequest call and read by the create methods when they construct
	 * a request.
	 */
	private Response.ErrorListener errorListener;

	/**
	 * @desc 开启请求队列
	 */
	public void StartRequest(IResponseListener listener) {
		this.listener = listener;
		
		// Only TimeoutError gets its own status, ERR_NET_TIME_OUT; ServerError, NoConnectionError
		// and every other VolleyError are reported as ERR_CODE_SERVER.
		errorListener = new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {
				
				BaseResponse response = new BaseResponse();
				
				if (error instanceof TimeoutError) {
					response.setStatus(BaseResponse.ERR_NET_TIME_OUT);
				} else if (error instanceof ServerError) {
					response.setStatus(BaseResponse.ERR_CODE_SERVER);
				} else if (error instanceof NoConnectionError) {
					response.setStatus(BaseResponse.ERR_CODE_SERVER);
				} else {
					response.setStatus(BaseResponse.ERR_CODE_SERVER);
				}

				if (AppLogger.getDEBUG()) {
					// The try keeps an exception thrown by debug logging from stopping the
					// listener and HttpManager from being told of the error.
					try {
						AppLogger.w(TAG, "onErrorResponse:--------error info start-------");
						String infoString = error.getClass().getName() + " " + response.getStatus();
						AppLogger.w(TAG, "onErrorResponse:"+infoString);
						AppLogger.w(TAG, "onErrorResponse:"+error.getMessage());
						DebugUtil.printStackTrace(TAG);
						AppLogger.w(TAG, "onErrorResponse:----------end--------");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (NewAbstractRequester.this.listener != null) {
					NewAbstractRequester.this.listener
							.onRequestComplete(response);
					NewAbstractRequester.this.listener = null;
				}

				// Runs after the listener, and also when no listener was left to notify, so
				// HttpManager is given each error delivered here.
				HttpManager.getInstance().onErrorResponse(response, error);
			}
		};

		// This must follow the errorListener assignment above, because the create methods pass the
		// current errorListener into each request.
		StartRequest();

	}

	/**
	 * 取消HTTP请求
	 */
	public void breakHttpTask() {
		cancel();
	}

	/**
	 * 创建请求解析器
	 */
	public abstract AbstractParser createParser();

	/**
	 * If this returns null, StartRequest reports ERR_RESPONSE instead of sending.
	 */
	public abstract RobotParentRequestData createSendData();

	public IResponseProgressListener getProgressListener() {
		return progressListener;
	}

	/**
	 * 设置请求类型
	 */
	public abstract RequestType setRequestType();

	public void setListener(IResponseListener listener) {
		this.listener = listener;
	}

	public void setProgressListener(IResponseProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public IResponseProgressListener progressListener;
	private RequestType requestType = null;
	public IResponseListener listener = null;

	/**
	 * Calls the subclass hooks in the order createSendData, createParser, setRequestType, and only
	 * then checks their results.
	 */
	private void StartRequest() {
		RobotParentRequestData robotParentRequestData = createSendData();

		if (AppLogger.getDEBUG()) {
			AppLogger.w(TAG, "RobotParentRequestData-url:" + (robotParentRequestData == null ? "" : robotParentRequestData.getUrl()));
			AppLogger.w(TAG, "RobotParentRequestData-param:" + ((robotParentRequestData == null || robotParentRequestData.getJsonObject() == null) ? "" : robotParentRequestData.getJsonObject()));
		}
		
		AbstractParser parser = createParser();

		requestType = setRequestType();
		
		// When both the parser and the data are null the listener gets ERR_PARSER, because the
		// parser is checked first.
		if (parser == null) {
			BaseResponse baseResponse = new BaseResponse();
			baseResponse.setStatus(BaseResponse.ERR_PARSER);
			if (listener != null) {
				listener.onRequestComplete(baseResponse);
			}
			return;
		}
		if (robotParentRequestData == null) {
			BaseResponse baseResponse = new BaseResponse();
			baseResponse.setStatus(BaseResponse.ERR_RESPONSE);
			if (listener != null) {
				listener.onRequestComplete(baseResponse);
			}
			return;
		}
		// A null request type ends the call silently: nothing is queued and the listener is not
		// called.
		if (requestType == null) {
			return;
		}
		int method;
		// Only GET and POST are used; isGet() returning false means POST.
		if (robotParentRequestData.isGet()) {
			method = Request.Method.GET;
		} else {
			method = Request.Method.POST;
		}

		Request myRequest = createRequest(requestType, parser, method,
				robotParentRequestData);
		String tag = getClass().getName();
		// Caching is off, and the tag is the concrete subclass name, so all requests from the same
		// subclass share one tag.
		myRequest.setShouldCache(false);
		myRequest.setTag(tag);
		
		if (myRequest.getUrl().equals(preLocal)) {
			BaseResponse response = parser.parser(preLocal);

			if (listener != null) {
				listener.onRequestComplete(response);
				listener = null;
			}
			return;
		}
		
		try {
			// 只记录是否带有cookie，不记录cookie的值
			boolean hasCookie = myRequest.getHeaders().get("Cookie") != null;
			AppLogger.w(TAG, "Cookie:" + (hasCookie ? "set" : "null"));
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		// Reached only after every check passes; the reply comes back through the listeners built
		// above.
		HttpManager.getInstance().getRequestQueue().add(myRequest);
	}

}
