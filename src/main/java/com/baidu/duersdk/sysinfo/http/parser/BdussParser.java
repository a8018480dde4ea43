/*
 * Reads the body of the BDUSS request and returns the string stored under "auth". BdussRequest
 * selects this parser, and NullSysInfoImpl receives its result as the response data.
 */
package com.baidu.duersdk.sysinfo.http.parser;

import com.baidu.duersdk.utils.AppLogger;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BdussParser extends ResponseParser {

    private static final String TAG = "BdussParser";

    @Override
    public AbstractParser createParser() {
        return null;
    }

    @Override
    public Object parseFakeBody(String fakeData) {
        return null;
    }

    @Override
    public Object parseBody(String data) {
        AppLogger.w(TAG, "get data");
        String res = "";
        // A missing "auth" key and a body that is not valid JSON both return "". NullSysInfoImpl
        // treats that empty result as failure code 1.
        try {
            JSONObject object = new JSONObject(data);
            if (object.has("auth")) {
                res = object.getString("auth");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }
}
