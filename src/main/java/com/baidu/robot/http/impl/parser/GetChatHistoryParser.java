/*
 * Wraps the "msg" object of a single-entry history reply in a GetChatHistoryResponse, and returns
 * itself from createParser where the other parsers here return null.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;
import com.baidu.robot.http.impl.response.GetChatHistoryResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChatHistoryParser extends ResponseParser {

    @Override
    public Object parseFakeBody(String responseBody) {
        return null;
    }

    @Override
    public AbstractParser createParser() {
        return this;
    }

    @Override
    public Object parseBody(String responseBody) {

        GetChatHistoryResponse historyResponse = null;
        if (responseBody != null) {

            try {

                JSONObject main = new JSONObject(responseBody);
                // The response is built only after the body parses, so invalid JSON returns null
                // rather than an empty response.
                historyResponse = new GetChatHistoryResponse();
                // optJSONObject yields null when "msg" is missing or not an object, leaving the
                // response holding a null obj.
                JSONObject msg = main.optJSONObject("msg");

                historyResponse.setObj(msg);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return historyResponse;
    }

}
