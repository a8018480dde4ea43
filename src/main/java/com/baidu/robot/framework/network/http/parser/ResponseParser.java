package com.baidu.robot.framework.network.http.parser;

import android.text.TextUtils;

import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.NewAbstractRequester;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseParser extends AbstractParser {
	@Override
	public BaseResponse parse(InputStream is) {
		BaseResponse response;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			int read;
			// Reads one byte at a time until the end of the stream, so the whole body is buffered
			// before it is parsed.
			while ((read = is.read()) != -1) {
				baos.write(read);
			}
			byte[] data = baos.toByteArray();
			// Decodes the bytes with the platform default charset.
			String responseText = new String(data);
			response = parser(responseText);
			// A null result from parser falls through to the default 5004 response below, and so
			// do caught exceptions.
			if (response != null) {
				return response;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				baos.close();
			} catch (IOException e) {
			}
		}
		// 解析失败
		BaseResponse defaultResponse = new BaseResponse();
		defaultResponse.setStatus(5004);
		defaultResponse.setMsg("");
		return defaultResponse;
	}

	@Override
	public BaseResponse parser(String string) {
		// The static fakeTest flag takes priority over the real text.
		if (NewAbstractRequester.fakeTest) {
			BaseResponse response = new BaseResponse();
			response.setStatus(200);
			response.setData(parseFakeBody(null));
			return response;
		}
		// 假数据
		if ("local://".equals(string)) {
			BaseResponse response = new BaseResponse();
			response.setStatus(200);
			response.setData(parseFakeBody(string));
			return response;
		}

		// When a subclass returns true from isGetAllJson, the envelope comes from parserResponse
		// (status 200 by default) and parseBody gets the full text.
		if (isGetAllJson()) {
			BaseResponse response = parserResponse(string);
			response.setData(parseBody(string));
			return response;
		} else {
			BaseResponse response = parserInternalResponse(string);
			return response;
		}
	}

	public boolean isGetAllJson() {
		return false;
	}

	private final BaseResponse parserInternalResponse(String responseText) {

		BaseResponse response = new BaseResponse();
		JSONObject jobj = null;
		// Status starts at 5004, so text that is not JSON is returned with that status.
		response.setStatus(5004);
		try {
			jobj = new JSONObject(responseText);
			response.setStatus(jobj.getInt("status"));
			response.setMsg(jobj.getString("msg"));

			// Envelope code 2 maps to 5005 and 0 maps to 200, while other codes pass through
			// unchanged; e.g. {"status":0,"msg":"ok"} gives 200.
			if (response.getStatus() == 2) {
				response.setStatus(5005);
			}
			if (response.getStatus() == 0) {
				response.setStatus(200);
			}

			// 数据为object对象
			JSONObject objReturn = jobj.isNull("data") ? null : jobj.getJSONObject("data");
			// A missing or null data leaves the response data unset; a data value that is not an
			// object throws and is retried as an array below.
			if (objReturn != null && !TextUtils.isEmpty(objReturn.toString())) {
				response.setData(parseBody(objReturn.toString()));
			}

		} catch (JSONException e) {

			// jobj is non-null only when the text parsed as JSON, so this retry also runs when
			// status or msg is missing; e.g. {"status":0,"msg":"ok","data":[1,2]} ends with status
			// 200 and parseBody("[1,2]").
			if (jobj != null) {
				// 数据为array
				JSONArray jobjReturn;
				try {
					jobjReturn = jobj.getJSONArray("data");
					if (jobjReturn != null
							&& !TextUtils.isEmpty(jobjReturn.toString())) {
						response.setData(parseBody(jobjReturn.toString()));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					// When data is neither an object nor an array, status goes back to 5004 unless
					// isNoLogin() is true.
					if (!response.isNoLogin()) {
						response.setStatus(5004);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * 子类必须实现，特别容易注意内部parser函数调用自己的方法解析body
	 */
	public abstract Object parseBody(String string);

	/**
	 * 如果需要同时取得内部response，可以调用这个函数,否则不用覆写
	 */
	public BaseResponse parserResponse(String string) {
		BaseResponse response = new BaseResponse();
		// This is the default envelope for the isGetAllJson path; subclasses override it to read
		// their own status.
		response.setStatus(200);
		return response;
	}

	public abstract Object parseFakeBody(String string);

}
