/*
 * Wraps the whole message reply, parsed as a JSONObject, in a GetChatMsgResponse; isGetAllJson
 * reports true and the other hooks return null.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;
import com.baidu.robot.http.impl.response.GetChatMsgResponse;

import org.json.JSONObject;

public class GetChatMsgParser extends ResponseParser {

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
        GetChatMsgResponse mResponse = null;
        if (responseBody != null) {
            try {
                // Creating the response first means a parse failure still returns a non-null
                // response with no JSON set; only a null body gives null.
                mResponse = new GetChatMsgResponse();
                mResponse.setMsgJsonObj(new JSONObject(responseBody));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mResponse;
    }
}
