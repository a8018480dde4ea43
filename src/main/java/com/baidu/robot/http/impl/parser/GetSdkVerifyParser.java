/*
 * Parses the SDK verification reply into a JSONObject and wraps it in a GetSdkVerifyResponse,
 * reporting true from isGetAllJson and returning null from the other hooks.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;
import com.baidu.robot.http.impl.response.GetSdkVerifyResponse;

import org.json.JSONObject;

public class GetSdkVerifyParser extends ResponseParser {

    @Override
    public boolean isGetAllJson() {
        return true;
    }

    @Override
    public Object parseFakeBody(String responseBody) {
        return null;
    }

    @Override
    public AbstractParser createParser() {
        return null;
    }

    @Override
    public Object parseBody(String responseBody) {
        GetSdkVerifyResponse mResponse = null;
        if (responseBody != null) {
            try {
                // The response is created before the JSON is parsed, so invalid text returns an
                // empty response rather than null; only a null body returns null.
                mResponse = new GetSdkVerifyResponse();
                mResponse.setMsgJsonObj(new JSONObject(responseBody));
            } catch (Exception e) {
                // Catching Exception means any failure while building the JSON is printed and
                // hidden from the caller.
                e.printStackTrace();
            }
        }
        return mResponse;
    }
}
