/*
 * Parses the check-message reply into a plain JSONObject, reporting true from isGetAllJson; a null
 * body or invalid JSON both yield null.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckChatMsgParser extends ResponseParser {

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
        JSONObject mJsonObject = null;
        // The null guard skips parsing entirely, so a null body returns the initial null without
        // printing anything.
        if (responseBody != null) {
            try {
                mJsonObject = new JSONObject(responseBody);
            } catch (JSONException e) {
                e.printStackTrace();
                // Unlike the null-body case, a parse failure prints the stack trace before
                // returning null.
                return null;
            }
        }
        return mJsonObject;
    }
}
