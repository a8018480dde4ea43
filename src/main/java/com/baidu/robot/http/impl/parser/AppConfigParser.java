/*
 * Turns a response body into a JSONObject for AppConfigRqeust, returning null when the text is not
 * valid JSON, reporting true from isGetAllJson and supplying no fake body or sub-parser.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigParser extends ResponseParser {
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
        try {
            mJsonObject = new JSONObject(responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure is only logged, so callers get null and must check the result before
            // reading config values.
            return null;
        }
        return mJsonObject;
    }
}
