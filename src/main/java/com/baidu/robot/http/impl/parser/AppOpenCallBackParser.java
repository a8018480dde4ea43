/*
 * Parses the reply to the GET sent by AppOpenCallBackRequest into a JSONObject, or null when the
 * body is not valid JSON, while reporting true from isGetAllJson and returning null from the
 * fake-body and sub-parser hooks.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AppOpenCallBackParser extends ResponseParser{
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
            // Malformed JSON is printed and reported as null instead of being thrown.
            return null;
        }
        return mJsonObject;
    }

}
