/*
 * Reads a history reply into a ChatHistoryResponse holding the "msgs" array and the server time,
 * and like GetChatHistoryParser it leaves isGetAllJson to the superclass.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;
import com.baidu.robot.http.impl.response.ChatHistoryResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatHistoryParser extends ResponseParser {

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
        ChatHistoryResponse res = null;

        if (responseBody != null) {
            JSONArray msgs = null;
            try {
                // The response exists before parsing starts, so malformed JSON or a missing "msgs"
                // array (getJSONArray throws) still returns an empty response, not null; only a
                // null body returns null.
                res = new ChatHistoryResponse();
                JSONObject main = new JSONObject(responseBody);
                msgs = main.getJSONArray("msgs");
                // optLong gives 0 when "server_time" is absent or not numeric, so a zero time
                // means the server sent no usable value.
                long serverTime = main.optLong("server_time");

                res.setMsgs(msgs);
                res.setServer_time(serverTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return res;
    }

}
