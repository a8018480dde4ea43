/*
 * Parses the contacts-upload reply as JSON and puts its "count" field into an
 * UploadContactsResponse. Text that is not valid JSON gives a count of 0 instead of throwing. The
 * fake-body and parser-factory hooks return null.
 */
package com.baidu.duersdk.upload.http.parser;

import com.baidu.duersdk.upload.http.response.UploadContactsResponse;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadContactsParser extends ResponseParser {

    @Override
    public Object parseBody(String responseString) {
        UploadContactsResponse contactsResponse = new UploadContactsResponse();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // optInt gives 0 when "count" is missing or not a number, so that case and a JSON
            // failure both end as 0.
            contactsResponse.setCount(jsonObject.optInt("count"));
        } catch (JSONException e) {
            e.printStackTrace();
            contactsResponse.setCount(0);
        }
        return contactsResponse;
    }

    @Override
    public Object parseFakeBody(String responseString) {
        return null;
    }

    @Override
    public AbstractParser createParser() {
        return null;
    }
}
